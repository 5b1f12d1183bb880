/*
 * Culls bullets that leave an area around the camera, and ends bullets whose hit was triggered.
 * Any entity out of bounds is tagged with a RemovalComponent. An in-bounds BulletAliveComponent
 * with trigger set counts triggerDelay down. At zero it calls the listener's collide and is tagged
 * for removal.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.ComponentType;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Bits;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public final class BulletCullSystem extends IteratingSystem {

	private PooledEngine engine;
	private DeepCamera camera;
	
	public BulletCullSystem(PooledEngine engine, DeepCamera camera) {
		// The middle Bits is the one-of set, so an entity with either BulletAliveComponent or
		// BulletEnemyComponent matches, with nothing required or excluded.
		super(Family.getFor(new Bits(), 
				ComponentType.getBitsFor(BulletAliveComponent.class, BulletEnemyComponent.class), 
				new Bits()));
		
		this.camera = camera;
		this.engine = engine;
	}
	
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		TransformComponent transCm = entity.getComponent(TransformComponent.class);
		// camX and camY hold the bullet's own position, not the camera's.
		float camX = transCm.pos.x;
		float camY = transCm.pos.y;
		
		// The margins are 200 on both sides, 100 below and none past the upper edge; e.g. a camera
		// at x 400 with width 800 keeps x only within -200..1000.
		if (camX < camera.position.x - camera.viewportWidth / 2f - 200
				|| camX > camera.position.x + camera.viewportWidth / 2f + 200
				|| camY < camera.position.y - camera.viewportHeight / 2f - 100
				|| camY > camera.position.y + camera.viewportHeight / 2f) {
			entity.add(engine.createComponent(RemovalComponent.class));
		} else {
			// count time to delete bullet after dealing damage
			BulletAliveComponent bulletCm = entity.getComponent(BulletAliveComponent.class);
			// Entities matched only through BulletEnemyComponent have no BulletAliveComponent,
			// hence the null check.
			if (bulletCm != null && bulletCm.trigger) {
				bulletCm.triggerDelay -= deltaTime;
				
				if (bulletCm.triggerDelay <= 0) {
					// The listener is called with null as its first argument before the bullet is
					// tagged for removal.
					bulletCm.listener.collide(null, entity);
					entity.add(engine.createComponent(RemovalComponent.class));
				}
			}
		}
	}
}
