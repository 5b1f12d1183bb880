/*
 * Removes a bullet that touches a background element and plays a gun effect particle there, using
 * the owning collision system's engine and particle helper.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;

final class BulletHitBackgroundHandler implements CollisionSystem.CollisionListener
{
	private CollisionSystem system;

	BulletHitBackgroundHandler(CollisionSystem system) {
		this.system = system;
	}

	@Override
	public final void onCollision(Entity bullet, Entity backgroundElement) {
		bullet.add( this.system.engine.createComponent(RemovalComponent.class));
		BoundComponent b = bullet.getComponent(BoundComponent.class);
		// The effect sits at the bound rectangle's x/y corner at scale 1, not at its center.
		this.system.addParticle(b.rectangle.x,b.rectangle.y,1,ParticleName.EFFECTGUN);
	}
}
