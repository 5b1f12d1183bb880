/*
 * Hands each bullet-box overlap to the engine's BoxSystem to open the box; the bullet itself is
 * left in place here.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;

final class BulletHitBoxHandler implements CollisionSystem.CollisionListener
{
	private CollisionSystem system;

	BulletHitBoxHandler(CollisionSystem system) {
		this.system = system;
	}

	@Override
	public final void onCollision(Entity bullet, Entity box) {
		this.system.engine.getSystem(BoxSystem.class).openBox(box);
	}
}
