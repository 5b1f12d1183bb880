/*
 * Applies a freeze bullet's damage to an obstacle it overlaps; a is the bullet and b is the
 * obstacle. Health is clamped at zero. At zero, the obstacle gets a RemovalComponent and a
 * destruction effect is queued through FreezeBulletSystem. Otherwise, an existing
 * FreezingComponent has its delay reset to 2, or a new one is added.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.FreezeBulletComponent;
import com.rennovel.escaptaingun.component.FreezingComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;

final class FreezeBulletDamageHandler implements CollisionSystem.CollisionListener {
	private FreezeBulletSystem system;

	FreezeBulletDamageHandler (FreezeBulletSystem system) {
		this.system = system;
	}

	@Override
	public final void onCollision (Entity a, Entity b) {
		ObstacleComponent obstacle = b.getComponent(ObstacleComponent.class);
		
		// Obstacles flagged avoidBullet are skipped entirely.
		if(!obstacle.avoidBullet){
			FreezeBulletComponent bullet = a.getComponent(FreezeBulletComponent.class);

			float damage = bullet.damage;
			Rectangle boxRect = b.getComponent(BoundComponent.class).rectangle;

			// Called on every overlapping frame, so damage repeats. For example, health 30 and
			// damage 12 give 18 after the first frame.
			float health = Math.max(0,obstacle.health - damage);
			if (health == 0) {
				b.add(system.engine.createComponent(RemovalComponent.class));
				if (obstacle.destroyParticle == null) {
					system.spawnAnimation(boxRect.x, boxRect.y, 1.5f, GameAsset.AnimationName.EXPLORE);
				} else {
					system.spawnParticle(boxRect.x + boxRect.width / 2, boxRect.height / 2 + boxRect.y, obstacle.destroyScale,
							obstacle.destroyParticle);
				}
			}else{
				if(!(b.getComponent(FreezingComponent.class) == null)){
					//if freezing --> reset time.
					b.getComponent(FreezingComponent.class).delay = 2f;
				}else{
					FreezingComponent freezeC = system.engine.createComponent(FreezingComponent.class);
					b.add(freezeC);
				}
			}
			obstacle.health = health;
			// Fade is restarted at 8 on every hit, even if a fade is already running.
			obstacle.fade=8;
		}
	}
}
