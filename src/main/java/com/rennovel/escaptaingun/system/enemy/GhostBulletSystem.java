/*
 * Spawns ghost entities, keeps them wandering downward inside the camera's side margins, and
 * splits a large ghost into two small ones when it is removed. spawnGhost builds each ghost with
 * size, speed and health chosen by the small flag. processEntity counts down a per-ghost timer to
 * choose new headings and reflects velocity at the side margins and the top band. onRemoved, the
 * RemovalListener callback, reads the removed ghost's position and small flag and calls spawnGhost
 * again.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.MathUtils;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.GhostBulletComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.process.RemovalSystem;

public class GhostBulletSystem extends IteratingSystem implements RemovalSystem.RemovalListener<GhostBulletComponent> {
	
	private DeepCamera camera;
	private PooledEngine engine;
	
	public GhostBulletSystem(PooledEngine engine, DeepCamera camera) {
		super(Family.getFor(GhostBulletComponent.class));

		engine.getEntitiesFor(Family.getFor(CharacterComponent.class));

		this.camera = camera;
		this.engine = engine;
	}

	/**
	 * Plays the small or normal ghost sound, then builds one ghost at (x, y, z) with contact
	 * damage 10 and the Mabay spriter animation 0 restarted from time 0.
	 */
	public final void spawnGhost(float x, float y, float z, boolean small) {
		if (small) {
			SoundManager.getInstance().play(GameAsset.SoundName.SMALL_GHOST);
		} else {
			SoundManager.getInstance().play(GameAsset.SoundName.GHOST);
		}
		Entity entity = engine.createEntity();
		
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		DrawableComponent draw = engine.createComponent(DrawableComponent.class);
		MovementComponent mv = engine.createComponent(MovementComponent.class);
		TransformComponent transform = engine.createComponent(TransformComponent.class);
		ObstacleComponent obstacle = engine.createComponent(ObstacleComponent.class);
		SpriterComponent sprite = engine.createComponent(SpriterComponent.class);
		GhostBulletComponent bullet = engine.createComponent(GhostBulletComponent.class);

		obstacle.dam = 10;
		obstacle.destroyParticle = GameAsset.ParticleName.SMALL_DESTROY;
		obstacle.destroyScale = 0.7f;
		
		sprite.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
		sprite.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data
				.getEntity("Mabay"));
		sprite.shape.setAnimation(0);
		
		// Small ghosts move faster (250 against 100) but are half the scale and have 5 health
		// instead of 20.
		if (small) {
			bullet.small = true;
			bullet.maxVelocity = 250f;
			sprite.shape.speed = 50;
			sprite.shape.setScale(0.3f);
			obstacle.health = 5;
		} else {
			bullet.small = false;
			bullet.maxVelocity = 100f;
			sprite.shape.speed = 30;
			sprite.shape.setScale(0.6f);
			obstacle.health = 20;
		}
		
		sprite.shape.setTime(0);
		
		transform.scale.set(1, 1);
		
		int startVelocX;
		int startVelocY;
		
		startVelocX = MathUtils.random(-1, 1);
		
		startVelocY = -1;
		
		// setAngle replaces the direction with a random whole-degree angle in [210, 320], which
		// always points downward. nor and scl then set the length to maxVelocity.
		mv.veloc.set(startVelocX, startVelocY).setAngle(MathUtils.random(210, 320)).nor().scl(bullet.maxVelocity);

		// Only the horizontal offset is set, which centres the box on x.
		bound.rectangle.width = sprite.shape.getBoundingRectangle(null).size.width * sprite.shape.getScale();
		bound.rectangle.height = sprite.shape.getBoundingRectangle(null).size.height * sprite.shape.getScale();
		bound.offset.x = -bound.rectangle.width / 2;
		
		transform.pos.set(x, y, z);
		
		entity.add(bound);
		entity.add(draw);
		entity.add(mv);
		entity.add(sprite);
		entity.add(transform);
		entity.add(obstacle);
		entity.add(bullet);
		
		engine.addEntity(entity);
	}


	@Override
	public final Class<GhostBulletComponent> getComponentType() {
		return GhostBulletComponent.class;
	}

	@Override
	public final void onRemoved(Entity entity) {
		TransformComponent t = entity.getComponent(TransformComponent.class);
		GhostBulletComponent g = entity.getComponent(GhostBulletComponent.class);
		if (!g.small) {
			spawnGhost(t.pos.x, t.pos.y, t.pos.z, true);
			spawnGhost(t.pos.x, t.pos.y, t.pos.z, true);
		}
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		GhostBulletComponent g = entity.getComponent(GhostBulletComponent.class);
		TransformComponent transform = entity.getComponent(TransformComponent.class);
		MovementComponent mv = entity.getComponent(MovementComponent.class);
		
		g.time -= deltaTime;
		
		if (g.time <= 0) {
			SoundManager.getInstance().play(GameAsset.SoundName.GHOST);
			g.time = MathUtils.random(2, 4);
			mv.veloc.set(transform.pos.x, transform.pos.y).nor().setAngle(MathUtils.random(240, 300)).scl(g.maxVelocity);
		}
		
		// Near either side margin, x is turned back inward and y is also forced downward. Near the
		// top band only y is forced downward, and there is no lower bound.
		if (transform.pos.x < camera.position.x - camera.viewportWidth / 2 + 50) {
			if (mv.veloc.x < 0) {
				mv.veloc.x = -mv.veloc.x;
			}
			if (mv.veloc.y > 0) {
				mv.veloc.y = -mv.veloc.y;
			}
		}
		
		if (transform.pos.x > camera.position.x + camera.viewportWidth / 2 - 50) {
			if (mv.veloc.x > 0) {
				mv.veloc.x = -mv.veloc.x;
			}
			if (mv.veloc.y > 0) {
				mv.veloc.y = -mv.veloc.y;
			}
		}
		
		if (transform.pos.y > camera.position.y + camera.viewportHeight / 2 - 150) {
			if (mv.veloc.y > 0) {
				mv.veloc.y = -mv.veloc.y;
			}
		}
	}

}
