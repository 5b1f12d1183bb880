package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;

/** A handler for collisions between a flame bullet and a box.
 * @see #onCollision(Entity, Entity) */
final class FlameBulletHitHandler implements CollisionSystem.CollisionListener {
	private FlameBulletSystem system;

	FlameBulletHitHandler (FlameBulletSystem system) {
		this.system = system;
	}

	@Override
	public final void onCollision (Entity a, Entity b) {
		// The box system is looked up on every hit, so it must be registered in the same engine.
		BoxSystem boxSystem = system.engine.getSystem(BoxSystem.class);
		boxSystem.openBox(b);
	}
}
