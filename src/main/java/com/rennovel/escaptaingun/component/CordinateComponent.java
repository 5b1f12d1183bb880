/*
 * Holds a reference to a coordinate vector; reset drops it.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector3;

public class CordinateComponent extends GameComponent {
	public Vector3 cordinate;
	@Override
	public void reset(){
		cordinate = null;
		super.reset();
	}
}
