/*
 * Links an entity to a separate shadow entity with a y offset, scale and alpha. reset clears the
 * link, zeroes the offset and sets scale and alpha back to 1.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class ShadowComponent extends GameComponent {

    public Entity shadow;
    public float offsetY;
    public float scale = 1;
    public float alpha = 1;

    @Override
    public void reset() {
        shadow = null;
        offsetY = 0;
        scale = 1;
        alpha = 1;
        super.reset();
    }

}
