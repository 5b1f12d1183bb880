/*
 * Holds a rectangle and an offset, allocated once and zeroed in place on reset.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class BoundComponent extends GameComponent {
	public Rectangle rectangle;
	public Vector2 offset;
	
	public BoundComponent(){
		super();
		rectangle = new Rectangle();
		offset = new Vector2();
	}
	@Override
	public void reset(){
		super.reset();
		offset.set(0, 0);
		// set(0, 0, 0, 0) clears position and size together.
		rectangle.set(0, 0, 0, 0);
	}

	
}
