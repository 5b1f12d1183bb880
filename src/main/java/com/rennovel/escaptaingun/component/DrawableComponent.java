/*
 * Holds a tint color and horizontal and vertical flip flags.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.Color;

public class DrawableComponent extends GameComponent {
	public Color color;
	public boolean flipX;
	public boolean flipY;
	public DrawableComponent(){
		// A copy of WHITE, so later changes to this color leave the shared constant alone.
		color = new Color(Color.WHITE);
	}
	@Override 
	public void reset(){
		super.reset();
		// Copies white into the existing color instead of replacing the object.
		color.set(Color.WHITE);
		flipX = false;
		flipY = false;
	}
}
