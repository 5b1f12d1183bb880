/*
 * Velocity and acceleration vectors. reset zeroes them in place, so the same Vector2 objects are
 * kept across pool reuse.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector2;

public class MovementComponent extends GameComponent {

    public Vector2 veloc = new Vector2();
    public Vector2 accel = new Vector2();

    @Override
    public void reset() {
        super.reset();
        veloc.set(0, 0);
        accel.set(0, 0);
    }
}
