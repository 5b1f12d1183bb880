/*
 * Creates one falling obstacle for the single entity type listed by getHandledTypes, building it
 * in spawn from an ItemHolder's position. The entity gets a non-removing animation whose first
 * frame sets both its texture size and its bound, 30 health, a destroy particle, and a constant
 * velocity of 200 straight down. No per-entity behaviour is added here. update runs the base
 * system's update and then requests a running sound on every frame.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.system.process.MessageEntitySystem;

public final class BingoSpawnSystem extends MessageEntitySystem implements BossSpawner {
    private GamePooledEngine engine;

    public BingoSpawnSystem(GamePooledEngine engine, DeepCamera camera) {
        this.engine = engine;
    }

    @Override
    public final Array<EntityType> getHandledTypes() {
        // A new array is built on every call and holds only this one type.
        Array<EntityType> types = new Array<>();
        types.add(EntityType.BI_NGO_LAN);
        return types;
    }

    @Override
    public final void spawn(ItemHolder data) {
        Entity e = engine.createEntity();
        TransformComponent tr = engine.createComponent(TransformComponent.class);
        BoundComponent bo = engine.createComponent(BoundComponent.class);
        TextureComponent te = engine.createComponent(TextureComponent.class);
        AnimationComponent an = engine.createComponent(AnimationComponent.class);
        ObstacleComponent ob = engine.createComponent(ObstacleComponent.class);
        MovementComponent mo = engine.createComponent(MovementComponent.class);
        DrawableComponent dr = engine.createComponent(DrawableComponent.class);

        an.removeOnComplete = false;
        an.animation = GameAsset.AnimationName.BINGO_LAN.getAnimation();
        // The first key frame is used only to size the texture and the bound before the animation
        // plays; the bound is exactly one frame's pixel size.
        te.region = an.animation.getKeyFrames()[0];
        te.width = te.region.getRegionWidth();
        te.height = te.region.getRegionHeight();

        bo.rectangle.width = te.width;
        bo.rectangle.height = te.height;

        // Only x and y are copied from the spawn data.
        tr.pos.x = data.position.x;
        tr.pos.y = data.position.y;
        ob.name = EntityType.BI_NGO_LAN;
        ob.health = 30;
        ob.destroyParticle = GameAsset.ParticleName.NORMAL_DESTROY;
        ob.destroyScale = 1;
        mo.veloc.set(0, -200);

        // Component add returns the entity, so the components can be chained onto it.
        e.add(tr).add(bo).add(te).add(an).add(ob).add(mo).add(dr);
        engine.addEntity(e);
    }

    @Override
    public final void update(float deltaTime) {
        // The base update runs first; the sound request follows on every frame regardless of
        // whether any of these obstacles exist.
        super.update(deltaTime);
        SoundManager.getInstance().play(GameAsset.SoundName.PUMPKIN_RUN);
    }
}
