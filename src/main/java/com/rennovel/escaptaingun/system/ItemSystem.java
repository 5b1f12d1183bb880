/*
 * Moves pickup items each frame. While an item's time runs it keeps the motion it was given, and
 * afterwards its velocity and acceleration are zeroed. An active item with a target homes on the
 * target and, once close, adds one coin to PlayerData, dispatches a star-coin particle and is
 * tagged for removal. An active item without a target is removed at once, and any item more than
 * 50 units outside the camera view is removed too.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.ItemComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.system.process.MessageSystem;

public class ItemSystem extends MessageSystem {
    private DeepCamera camera;
    private PooledEngine engine;

    public ItemSystem(PooledEngine engine, DeepCamera camera) {
        super(Family.getFor(ItemComponent.class));
        this.camera = camera;
        this.engine = engine;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        ItemComponent item = entity.getComponent(ItemComponent.class);
        MovementComponent move = entity.getComponent(MovementComponent.class);
        TransformComponent trans = entity.getComponent(TransformComponent.class);

        // The stop runs before the homing step, so an active item with a target still gets its
        // homing velocity after being zeroed.
        if (item.time > 0.0F) {
            item.time -= deltaTime;
        } else {
            move.veloc.set(0.0F, 0.0F);
            move.accel.set(0.0F, 0.0F);
        }


        if (item.isActive) {
            if (item.target != null) {
                TransformComponent next = item.target.getComponent(TransformComponent.class);
                // A target without a TransformComponent leaves the item neither homing nor
                // collected.
                if (next != null) {
                    // Either axis more than 20 units away keeps it homing; once both are within 20
                    // the item counts as collected.
                    if (Math.abs(next.pos.x - trans.pos.x) > 20.0F || Math.abs(next.pos.y - trans.pos.y) > 20.0F) {
                        // Velocity is five times the offset, so the item slows as it closes in;
                        // 100 units away gives 500 units per second toward the target.
                        move.veloc.x = (next.pos.x - trans.pos.x) * 5.0F;
                        move.veloc.y = (next.pos.y - trans.pos.y) * 5.0F;
                    } else {
                        PlayerData.instance.coins++;
                        entity.add(engine.createComponent(RemovalComponent.class));
                        float x = trans.pos.x;
                        float y = trans.pos.y;
                        final GameAsset.ParticleName particle = GameAsset.ParticleName.STARCOIN;
                        final EffectData effect = EffectData.obtain();
                        effect.particle = particle;
                        effect.x = x;
                        effect.y = y;
                        effect.kind = EffectData.EffectKind.PARTICLE;
                        effect.scale = 1.0F;
                        dispatch(effect);
                    }
                }
            } else {
                if (entity != null)
                    entity.add(engine.createComponent(RemovalComponent.class));
            }
        }
        trans = entity.getComponent(TransformComponent.class);

        float x = trans.pos.x;
        float y = trans.pos.y;

        // The view is widened by 50 on every side; with camera x 240 and width 480, an item is
        // removed once x is below -50 or above 530.
        if (x < camera.position.x - camera.viewportWidth / 2.0F - 50.0F ||
                x > camera.position.x + camera.viewportWidth / 2.0F + 50.0F ||
                y < camera.position.y - camera.viewportHeight / 2.0F - 50.0F ||
                y > camera.position.y + camera.viewportHeight / 2.0F + 50.0F) {
            entity.add(engine.createComponent(RemovalComponent.class));
        }
    }
}
