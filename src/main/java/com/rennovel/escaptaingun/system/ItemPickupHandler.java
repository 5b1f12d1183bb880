/*
 * Marks a touched item active and, if it has no target yet, makes the touching character its
 * target, so an earlier target is kept.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.component.ItemComponent;

final class ItemPickupHandler implements CollisionSystem.CollisionListener
{
	@Override
	public final void onCollision(Entity character, Entity flowItem) {
		ItemComponent flowComponet = flowItem.getComponent(ItemComponent.class);
		flowComponet.isActive = true;

		if (flowComponet.target == null)
			flowComponet.target = character;
	}

	ItemPickupHandler(CollisionSystem system) {

	}
}
