/*
 * Orthographic camera with the given width and a viewport height fixed at 800, whatever height is
 * passed.
 */
package com.rennovel.escaptaingun.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;

public final class ShallowCamera extends OrthographicCamera {
	public ShallowCamera(float width, float height) {
		super(width, 800.0F);
	}
}
