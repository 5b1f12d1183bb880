/*
 * Holds one shared item-drop record, reached through INSTANCE, with a position, a list of items,
 * an entity type, an active flag, a target and a name.
 */
package com.rennovel.escaptaingun.Events;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.model.EntityType;

public final class ItemHolder {
    public Vector2 position = new Vector2();

    public Array<Items> items = new Array<Items>();
    public EntityType type = EntityType.ZB_DI;
    public boolean active;
    public Object target;

    public final static ItemHolder INSTANCE = new ItemHolder();

    public String name;

    private ItemHolder() {
    }

    /**
     * Empties the list and resets target, active and name, but leaves position and type as they
     * were; returns this so calls can be chained.
     */
    public final ItemHolder clear() {
        items.clear();
        target = null;
        active = false;
        name = null;

        return this;
    }

}
