/*
 * Links an entity to a second freeze entity with a delay. reset drops that reference and zeroes
 * the delay before clearing the base fields.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class FreezingComponent extends GameComponent {

    public Entity freeze;
    public float delay;

    @Override
    public void reset() {
        freeze = null;
        delay = 0;
        super.reset();
    }
}
