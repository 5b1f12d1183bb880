/*
 * Steers each pumpkin bullet once. The bullet keeps its initial velocity until its own stateTime
 * passes turnDelay. Then its velocity is aimed at the player's recorded position at speed 300, and
 * the bullet is never retargeted.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.PumpkinBulletComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

/**
 * Pumpkin bullet action
 */

public final class PumpkinBulletSystem extends IteratingSystem {

    /**
     * Delay in seconds, shared by every pumpkin bullet.
     */
    private static float turnDelay = 1.5f;

    public PumpkinBulletSystem(PooledEngine engine, DeepCamera camera) {
        super(Family.getFor(PumpkinBulletComponent.class));
    }

    @Override
    protected final void processEntity(Entity entity, float deltaTime) {
        PumpkinBulletComponent pbComp = entity.getComponent(PumpkinBulletComponent.class);
        MovementComponent movcomp = entity.getComponent(MovementComponent.class);
        TransformComponent tfcomp = entity.getComponent(TransformComponent.class);
        if (!pbComp.isChangeDirec) {
            // stateTime is compared before it is increased, so the turn happens on the first frame
            // after the total exceeds 1.5. Normalising the offset to the player and scaling by 300
            // fixes the speed: an offset of (30, 40) becomes (180, 240).
            if (pbComp.stateTime > turnDelay) {
                pbComp.isChangeDirec = true;
                movcomp.veloc.set(PlayerData.instance.position.x - tfcomp.pos.x, PlayerData.instance.position.y - tfcomp.pos.y).nor().scl(300);
            } else {
                pbComp.stateTime += deltaTime;
            }
        }
    }
}
