/*
 * A bounding Rectangle and a Vector2 offset. reset zeroes both in place, so the two objects live
 * as long as the component.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class HazardComponent extends GameComponent {

    public Rectangle bound = new Rectangle();
    public Vector2 offset = new Vector2();

    @Override
    public void reset() {
        bound.set(0, 0, 0, 0);
        offset.set(0, 0);
        super.reset();
    }
}
