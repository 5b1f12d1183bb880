/*
 * Holds position, scale, rotation, a current rotation and an origin. reset returns them to zero
 * position, unit scale, zero rotations and zero origin.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Position, scale and rotation of an entity.
 */
public class TransformComponent extends GameComponent {

    /**
     * A Vector3, so reset also zeroes z along with x and y.
     */
    public Vector3 pos = new Vector3();
    /**
     * Starts at (1, 1), and reset restores that value rather than zero.
     */
    public Vector2 scale = new Vector2(1, 1);
    public float rotation;
    public float current_rotation;
    public float originY;
    public float originX;

    @Override
    public void reset() {
        super.reset();
        pos.set(0, 0, 0);
        scale.set(1, 1);
        rotation = 0;
        current_rotation = 0;
        originY = 0;
        originX = 0;
    }
}
