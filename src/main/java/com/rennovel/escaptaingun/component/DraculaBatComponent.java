/*
 * Holds a Dracula bat's steering data (position, velocity, rotation and fixed limits), its frame
 * timer and index and current animation.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class DraculaBatComponent extends GameComponent {
	public Vector2 position;
	public float timeFrame;
	public int indexFrame;
	/**
	 * The four limits are final per-instance values: speed 200, acceleration 250, angular speed 5,
	 * angular acceleration 10.
	 */
	public final float maxLinearSpeed = 200;
	public final float maxLinearAcceleration = 250;
	public float angularVelocity;
	public final float maxAngularSpeed = 5;
	public final float maxAngularAcceleration = 10;
	public float rotation;
	public Vector2 linearVelocity;
	public Animation<TextureRegion> anim_current;
	public DraculaBatComponent(){
		super();
		position = new Vector2();
		linearVelocity = new Vector2();
		angularVelocity = 0;
		rotation = 0;
	}
	
	@Override
	public void reset(){
		super.reset();
		// The vectors are zeroed in place, so the objects from the constructor stay in use.
		position.set(0,0);
		linearVelocity.set(0, 0);
		angularVelocity = 0;
		rotation = 0;
		// Only the current animation is dropped; frame timer and index are not touched here.
		anim_current = null;
		
	}
}
