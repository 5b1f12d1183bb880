/*
 * Applies a laser hit to an obstacle. Unless the obstacle ignores bullets, its health drops by the
 * laser's damage, clamped at zero, and a blood particle is dispatched at its position through the
 * owning LaserSystem. At zero health the obstacle's items are dropped as coins through
 * CollisionSystem, the obstacle is tagged for removal, and either an explosion animation or the
 * obstacle's own destroy particle is shown. A hit that leaves it alive starts the fade counter if
 * it is not already running.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.LazerComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;

final class BulletHitListener implements CollisionSystem.CollisionListener {
    private LaserSystem owner;

    BulletHitListener(LaserSystem laserSystem) {
        owner = laserSystem;
    }

    @Override
    public final void onCollision(Entity entityB, Entity obstacleEntity) {
        LazerComponent damageComp = entityB.getComponent(LazerComponent.class);
        ObstacleComponent obstacleComp = obstacleEntity.getComponent(ObstacleComponent.class);
        if (!obstacleComp.avoidBullet) {
            TransformComponent transform = obstacleEntity.getComponent(TransformComponent.class);
            // Health 5 hit for 8 gives max(0, -3) = 0, so the kill branch below runs on this same
            // hit.
            obstacleComp.health = Math.max(0.0F, obstacleComp.health - damageComp.damage);
            final EffectData effect = EffectData.obtain();
            effect.particle = GameAsset.ParticleName.CREATUREBLOOD;
            effect.x = transform.pos.x;
            effect.y = transform.pos.y;
            effect.scale = 1.0F;
            effect.kind = EffectData.EffectKind.PARTICLE;
            owner.dispatch(effect);
            if (obstacleComp.health <= 0.0F) {
                owner.engine.getSystem(CollisionSystem.class).spawnCoins(transform.pos.x, transform.pos.y, obstacleComp.items);
                obstacleEntity.add(owner.engine.createComponent(RemovalComponent.class));

                BoundComponent bound = obstacleEntity.getComponent(BoundComponent.class);
                // A null destroyParticle selects the default explosion animation at the transform
                // position at scale 1.5. Otherwise the obstacle's particle goes to the centre of
                // its bound with its destroyScale.
                if (obstacleComp.destroyParticle == null) {
                    final EffectData effect2 = EffectData.obtain();
                    effect2.kind = EffectData.EffectKind.ANIMATION;
                    effect2.x = transform.pos.x;
                    effect2.y = transform.pos.y;
                    effect2.scale = 1.5F;
                    effect2.animation = GameAsset.AnimationName.EXPLORE;
                    owner.dispatch(effect2);
                } else {
                    float x = bound.rectangle.x + bound.rectangle.width / 2.0F;
                    float y = bound.rectangle.y;
                    final EffectData effect1 = EffectData.obtain();
                    effect1.particle = obstacleComp.destroyParticle;
                    effect1.x = x;
                    effect1.y = y + bound.rectangle.height / 2.0F;
                    effect1.scale = obstacleComp.destroyScale;
                    effect1.kind = EffectData.EffectKind.PARTICLE;
                    owner.dispatch(effect1);
                }
            } else {
                // A nonzero fade is left as it is, so further hits while it runs do not reset it
                // to 8.
                if (obstacleComp.fade == 0) {
                    obstacleComp.fade = 8;
                }
            }
        }
    }

}
