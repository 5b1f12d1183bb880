/*
 * Defines the contract for systems that take spawn requests, carried in an ItemHolder, for the
 * entity types they report handling.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.model.EntityType;

public interface BossSpawner {
	Array<EntityType> getHandledTypes();
	void spawn(ItemHolder item);
}
