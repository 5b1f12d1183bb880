/*
 * Applies a flame bullet's damage to an obstacle it overlaps; a is the bullet and b is the
 * obstacle. Health is clamped at zero. At zero, the obstacle gets a RemovalComponent, and a
 * destruction animation or particle is queued through the owning FlameBulletSystem. Otherwise, the
 * obstacle gets a FlamingComponent if it has none, which FlamingSystem turns into a fire effect.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.FlameBulletComponent;
import com.rennovel.escaptaingun.component.FlamingComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;

final class FlameBulletDamageHandler implements CollisionSystem.CollisionListener {
	private FlameBulletSystem system;

	FlameBulletDamageHandler (FlameBulletSystem system) {
		this.system = system;
	}

	@Override
	public final void onCollision (Entity a, Entity b) {
		FlameBulletComponent bullet = a.getComponent(FlameBulletComponent.class);
		float damage = bullet.damage;
		ObstacleComponent obstacle = b.getComponent(ObstacleComponent.class);
		// Obstacles flagged avoidBullet take no damage, effects or fade at all.
		if(!obstacle.avoidBullet){
			

			Rectangle boxRect = b.getComponent(BoundComponent.class).rectangle;

			// FlameBulletSystem calls this every frame the shapes overlap, so damage repeats per
			// frame. For example, health 10 and damage 25 give 0 and remove the obstacle.
			float health = Math.max(0,obstacle.health - damage);
			if (health == 0) {
				b.add(system.engine.createComponent(RemovalComponent.class));
				if (obstacle.destroyParticle == null) {
					system.spawnAnimation(boxRect.x, boxRect.y, 1.5f, GameAsset.AnimationName.EXPLORE);
				} else {
					system.spawnParticle(boxRect.x + boxRect.width / 2, boxRect.height / 2 + boxRect.y, obstacle.destroyScale,
							obstacle.destroyParticle);
				}
			}else if(b.getComponent(FlamingComponent.class) == null){
				FlamingComponent flameC = system.engine.createComponent(FlamingComponent.class);
				b.add(flameC);
			}
			obstacle.health = health;
			// Fade is only started when it is at zero, so repeated hits do not restart a fade
			// already running.
			if(obstacle.fade ==0){
				obstacle.fade=8;
			}
		}
	}
}
