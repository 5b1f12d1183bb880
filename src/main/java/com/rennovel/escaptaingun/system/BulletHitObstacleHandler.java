/*
 * Applies a player bullet's damage to an obstacle. The bullet is queued for removal, the
 * obstacle's health is reduced and clamped at zero, and a hit particle and sound play. If the
 * bullet carries a listener, it is told of the hit. At zero health the obstacle drops its items as
 * coins through the collision system and is queued for removal. It then shows either a default
 * explosion or its own destroy particle; otherwise a fade counter is set.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.model.EntityType;

final class BulletHitObstacleHandler implements CollisionSystem.CollisionListener
{
	private CollisionSystem system;

	BulletHitObstacleHandler(CollisionSystem engine) {
		this.system = engine;
	}

	@Override
	public final void onCollision(Entity bullet, Entity obstacle) {
		BulletAliveComponent bulletComponent = bullet.getComponent(BulletAliveComponent.class);
		ObstacleComponent obstacleComponent = obstacle.getComponent(ObstacleComponent.class);
		BoundComponent bb = bullet.getComponent(BoundComponent.class);
		// Obstacles flagged avoidBullet let the bullet pass: the bullet is not removed and the
		// obstacle takes no damage.
		if(obstacleComponent.avoidBullet) return;
		bullet.add(this.system.engine.createComponent(RemovalComponent.class));

		TransformComponent obstacleTransformComponent = obstacle.getComponent(TransformComponent.class);
		BoundComponent obstacleBoundComponent = obstacle.getComponent(BoundComponent.class);
		// Example: health 5 and damage 8 give max(0, -3) = 0, so the death branch below runs.
		obstacleComponent.health = Math.max(0, obstacleComponent.health - bulletComponent.damage);

		// fx

		ParticleName pl = bulletComponent.particle==null?ParticleName.CREATUREBLOOD:bulletComponent.particle;
			
		
		// The hit particle is centered horizontally on the bullet and lifted above its top edge by
		// a random third to half of the obstacle's height. A null bullet particle falls back to
		// creature blood.
		this.system.addParticle(
			bb.rectangle.x+bb.rectangle.width/2, 
			(bb.rectangle.y + bb.rectangle.height) + MathUtils.random( obstacleBoundComponent.rectangle.height / 3 ,obstacleBoundComponent.rectangle.height / 2),
			bulletComponent.particleScale,
			pl);
		
		SoundManager.getInstance().play(SoundName.SHOOT_HAZARD);
		
		if (bulletComponent.listener != null) {
			bulletComponent.listener.collide(obstacle, bullet);
		}
		
		
		
		if (obstacleComponent.health <= 0) {
			//play the monster's death sound
			if(obstacleComponent.name == EntityType.BOSS_THROW_AXE){SoundManager.getInstance().play(SoundName.BOSS_THROW_AXE_DIE);}
			else if(obstacleComponent.name == EntityType.BOSS_XAC_UOP){SoundManager.getInstance().play(SoundName.BOSS_MUMIES_DIE);}
			else{SoundManager.getInstance().play(SoundName.ZB_RUN_DIE);}
			this.system.spawnCoins(obstacleTransformComponent.pos.x, obstacleTransformComponent.pos.y,  obstacleComponent.items);
			
			obstacle.add( this.system.engine.createComponent(RemovalComponent.class));
			if(obstacleComponent.destroyParticle == null){
				this.system.addExplosion(obstacleBoundComponent.rectangle.x, obstacleBoundComponent.rectangle.y);
			} else {
				this.system.addParticle(
					obstacleBoundComponent.rectangle.x+obstacleBoundComponent.rectangle.width/2, 
					obstacleBoundComponent.rectangle.y+obstacleBoundComponent.rectangle.height/2, 
					obstacleComponent.destroyScale,
					obstacleComponent.destroyParticle);
			}
				
		} else {

			obstacleComponent.fade = 8;
		}
	}
	
	
	
}
