/*
 * Updates obstacle entities each frame: it counts down a hit-flash timer that blinks the sprite
 * between red and white. For obstacles flagged autoRemove, it also tags any that have fallen below
 * the view or drifted more than 300 units past either side. When an obstacle entity is removed,
 * onRemoved leaves a decal entity at its spot, sized from the obstacle's width, with an
 * AutoRemoveComponent set to ALPHA_DOWN.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;

/**
 * Auto remove obstacle out of screen
 */

public class ObstacleSystem extends IteratingSystem implements RemovalListener<ObstacleComponent> {

    private DeepCamera camera;
    private PooledEngine engine;

    public ObstacleSystem(DeepCamera camera, PooledEngine engine) {
        super(Family.getFor(ObstacleComponent.class));
        this.camera = camera;
        this.engine = engine;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        TransformComponent transform = entity.getComponent(TransformComponent.class);
        BoundComponent bound = entity.getComponent(BoundComponent.class);
        ObstacleComponent obstComp = entity.getComponent(ObstacleComponent.class);
        DrawableComponent drawComp = entity.getComponent(DrawableComponent.class);
        // fade counts frames, not seconds, and stops at 0. While it is positive, even values show
        // red and odd values show white. Starting at 4, the frames show white, red, white and then
        // stop changing, so every flash ends white.
        obstComp.fade = Math.max(0, obstComp.fade - 1);

        if (obstComp.fade > 0) {
            if (obstComp.fade % 2 == 0) {
                drawComp.color.set(Color.RED);
            } else {
                drawComp.color.set(Color.WHITE);
            }
        }

        /**
         * if autoRemove is on
         * remove obstacle if out of screen
         */
        if (obstComp.autoRemove) {
            float top = transform.pos.y;
            // Removal happens once pos.y plus the bound height is below the view's bottom edge, or
            // x is more than 300 beyond either side edge. With camera y 400 and viewport height
            // 800 the bottom edge is 0, so a 50-tall obstacle at y -60 goes.
            if (top + bound.rectangle.height < camera.position.y - camera.viewportHeight / 2 || transform.pos.x < camera.position.x - camera.viewportWidth / 2 - 300 || transform.pos.x > camera.position.x + camera.viewportWidth / 2 + 300) {
                entity.add(engine.createComponent(RemovalComponent.class));
            }
        }


    }

    @Override
    public Class<ObstacleComponent> getComponentType() {
        return ObstacleComponent.class;
    }

    @Override
    public void onRemoved(Entity entity) {
        // The removed entity must still have a BoundComponent and a TransformComponent.
        Rectangle eBound = entity.getComponent(BoundComponent.class).rectangle;
        Entity eEntity = engine.createEntity();

        DrawableComponent dComp = engine.createComponent(DrawableComponent.class);
        TransformComponent tfComp = engine.createComponent(TransformComponent.class);
        BoundComponent boundComp = engine.createComponent(BoundComponent.class);
        AutoRemoveComponent arComp = engine.createComponent(AutoRemoveComponent.class);
        TextureComponent txtComp = engine.createComponent(TextureComponent.class);


        // Decal opacity is drawn at random between 0.5 and 0.9.
        dComp.color.a = MathUtils.random(0.5f, 0.9f);

        txtComp.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.EFFECT).findRegion("bungnhung");
        // The region size is halved with integer division, so a 161-pixel-wide region gives 80.
        txtComp.width = txtComp.region.getRegionWidth() / 2;
        txtComp.height = txtComp.region.getRegionHeight() / 2;


        // The scale ratio is obstacle width over half-region width, clamped to 0.75..2; a 120-wide
        // obstacle over an 80-wide half region gives 1.5, making the decal 120 wide.
        float radio = Math.max(0.75f, Math.min(2f, eBound.width / txtComp.width));
        txtComp.width *= radio;
        txtComp.height *= radio;

        tfComp.pos.set(entity.getComponent(TransformComponent.class).pos);
        tfComp.pos.z = 2;
        // Centres the decal horizontally on the obstacle's x, moves it 35 lower and sets z to 2.
        tfComp.pos.x -= txtComp.width / 2;
        tfComp.pos.y -= 35;

        // The bound uses the unscaled half-region size, not the ratio-scaled size.
        boundComp.rectangle.set(0, 0, txtComp.region.getRegionWidth() / 2, txtComp.region.getRegionHeight() / 2);

        arComp.alphaTime = 6;
        arComp.alphaType = AutoRemoveComponent.ALPHA_DOWN;

        eEntity.add(dComp);
        eEntity.add(txtComp);
        eEntity.add(tfComp);
        eEntity.add(boundComp);
        eEntity.add(arComp);

        engine.addEntity(eEntity);

    }
}
