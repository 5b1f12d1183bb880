/*
 * Provides one shared pair of scratch vectors and a counter.
 */
package com.rennovel.escaptaingun.Events;

import com.badlogic.gdx.math.Vector2;

public final class ScratchVectors {
    public Vector2 pointA = new Vector2();
    public Vector2 pointB = new Vector2();
    public int count;

    public final static ScratchVectors INSTANCE = new ScratchVectors();

    private ScratchVectors() {
    }

    /**
     * Returns the shared instance itself.
     */
    public final ScratchVectors get() {
        return this;
    }
}
