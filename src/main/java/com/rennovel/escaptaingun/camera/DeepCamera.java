/*
 * Orthographic camera with the given viewport width and a height fixed at 1000, whatever height is
 * passed. target is a public point that the camera itself never reads.
 */
package com.rennovel.escaptaingun.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

public final class DeepCamera extends OrthographicCamera {
    public Vector2 target = new Vector2();

    public DeepCamera(float width, float height) {
        super(width, 1000.0F);
    }
}
