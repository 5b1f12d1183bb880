package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;

/** A handler for collisions between a freeze bullet and a box.
 * @see #onCollision(Entity, Entity) */
final class FreezeBulletHitHandler implements CollisionSystem.CollisionListener {
	private FreezeBulletSystem system;

	FreezeBulletHitHandler (FreezeBulletSystem system) {
		this.system = system;
	}

	@Override
	public final void onCollision (Entity a, Entity b) {
		// The box system is looked up on every hit, so it must be registered in the same engine.
		BoxSystem boxSystem = system.engine.getSystem(BoxSystem.class);
		boxSystem.openBox(b);

	}
}
