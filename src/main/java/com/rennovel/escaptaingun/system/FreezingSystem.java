/*
 * Freezes each entity that has a FreezingComponent for two seconds by wrapping it in a faint
 * sphere entity and pausing its movement. The first time an entity is processed, the sphere is
 * built around its bounds and stored in the component. On later frames the sphere fades in and the
 * delay counts down. When the delay runs out, a particle burst is dispatched at the sphere's
 * centre, movement resumes, the sphere is flagged for removal and the FreezingComponent is
 * dropped.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FreezingComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem;

public class FreezingSystem extends MessageSystem implements RemovalSystem.RemovalListener<FreezingComponent> {

    /**
     * Source of pooled entities and components, and the engine the sphere is added to.
     */
    private GamePooledEngine engine;

    public FreezingSystem(GamePooledEngine engine) {
        super(Family.getFor(FreezingComponent.class));
        this.engine = engine;
    }

    /**
     * Takes an EffectData from its pool, fills it as a particle effect placed at x and y, and
     * passes it to dispatch.
     */
    private void spawnParticle(float x, float y, float scale, GameAsset.ParticleName particle) {
        EffectData data = EffectData.obtain();
        data.particle = particle;
        data.kind = EffectData.EffectKind.PARTICLE;
        data.x = x;
        data.y = y;
        data.scale = 1F;
        dispatch(data);
    }

    @Override
    public final Class<FreezingComponent> getComponentType() {
        return FreezingComponent.class;
    }


    @Override
    public final void onRemoved(Entity entity) {
        // If a sphere was built, it gets the same burst and removal flag as on normal expiry.
        FreezingComponent fc = entity.getComponent(FreezingComponent.class);
        if (fc.freeze != null) {
            BoundComponent b = fc.freeze.getComponent(BoundComponent.class);
            Rectangle r = b.rectangle;
            float x = r.x+r.width/2;
            float y = r.y+r.height/2;
            spawnParticle(x, y, 1f, GameAsset.ParticleName.FREEZE_EXPLORE);
            RemovalComponent rc = engine.createComponent(RemovalComponent.class);
            fc.freeze.add(rc);
        }
    }


    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        FreezingComponent fc = entity.getComponent(FreezingComponent.class);
        // A null freeze means this entity has not been processed yet, so the sphere is built only
        // once per component.
        if (fc.freeze == null) {
            TransformComponent tc = entity.getComponent(TransformComponent.class);
            BoundComponent bc = entity.getComponent(BoundComponent.class);

            // The countdown starts at two seconds and already loses this frame's deltaTime in the
            // block below.
            fc.delay = 2f;
            //create sphere
            float x = bc.rectangle.x+bc.rectangle.width/2;
            float y = bc.rectangle.y+bc.rectangle.height/2 + 15f;
            float z = tc.pos.z - 0.1f;
            // For bounds of 40x60 at (100,200), the sphere is 70x100 and centred at (120,245), so
            // its position is (85,195).
            float w = bc.rectangle.width+30f;
            float h = bc.rectangle.height+40f;


            Entity sphere = engine.createEntity();

            TransformComponent stc = engine.createComponent(TransformComponent.class);
            DrawableComponent sdc = engine.createComponent(DrawableComponent.class);
            BoundComponent sbc = engine.createComponent(BoundComponent.class);
            TextureComponent stcc = engine.createComponent(TextureComponent.class);
            ShadowComponent sc = engine.createComponent(ShadowComponent.class);
            sc.offsetY = 0;
            sc.scale = .5f;
            stcc.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.EFFECT).findRegion("danbang");
            stcc.width = w;
            stcc.height = h;


            sbc.rectangle.width = stcc.width;
            sbc.rectangle.height = stcc.height;


            stc.pos.set(x - sbc.rectangle.width / 2, y - sbc.rectangle.height / 2, z);
            // Starting alpha, raised each frame below.
            sdc.color.a = .2f;

            sphere.add(stcc).add(stc).add(sbc).add(sdc).add(sc);

            engine.addEntity(sphere);


            // Storing the sphere is what stops this branch from running again.
            fc.freeze = sphere;

            // Movement stays off until the delay expires.
            MovementComponent movc = entity.getComponent(MovementComponent.class);
            if (movc != null) {
                movc.active = false;
            }
        }

        if (fc.freeze != null) {
            //bubble appear
            Color c = fc.freeze.getComponent(DrawableComponent.class).color;
            // Alpha grows by deltaTime per frame up to 0.8, so from 0.2 it takes about 0.6
            // seconds.
            c.a = Math.min(0.8f, c.a + deltaTime);


            //check delay
            fc.delay -= deltaTime;
            if (fc.delay <= 0) {
                // The delay is clamped so it is never left negative.
                fc.delay = 0;
                BoundComponent b = fc.freeze.getComponent(BoundComponent.class);
                Rectangle r = b.rectangle;
                float x = r.x+r.width/2;
                float y = r.y+r.height/2;
                spawnParticle(x, y, 1f, GameAsset.ParticleName.FREEZE_EXPLORE);

                MovementComponent movc = entity.getComponent(MovementComponent.class);
                if (movc != null) {
                    movc.active = true;
                }


                RemovalComponent rc = engine.createComponent(RemovalComponent.class);
                fc.freeze.add(rc);
                // Removing the component takes the entity out of this system's family, so it is no
                // longer processed.
                entity.remove(FreezingComponent.class);
            }


        }
    }
}
