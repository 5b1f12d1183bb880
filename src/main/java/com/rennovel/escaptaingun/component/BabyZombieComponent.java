/*
 * Holds the state and steering data of a baby zombie: its phase, a timer and position, velocity
 * and rotation limits.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector2;

public class BabyZombieComponent extends GameComponent {
	/**
	 * Reset and construction both start the zombie in FIRST.
	 */
	public static enum BabyZombieState{
		FIRST,TURN,TARGET,BREAKDOWN
	}
	/**
	 * Speed and the limits below are static constants, shared by every instance.
	 */
	public static final float speedFirst = 200f;
	public BabyZombieState state;
	public boolean hasChangeWay;
	public float timeChange ;
	
	public final static float maxLinearSpeed = 200;
	public Vector2 position ;
	public final static float maxLinearAcceleration = 250;
	public Vector2 linearVelocity ;
	public float angularVelocity;
	public final static float maxAngularSpeed = 5;
	public final static float maxAngularAcceleration = 10;
	public float rotation;
	
	/**
	 * position and linearVelocity are allocated once here and cleared by reset().
	 */
	public BabyZombieComponent(){
		super();
		state = BabyZombieState.FIRST;
		hasChangeWay = false;
		// Both vectors must exist before reset() is called below, because reset() zeroes them in
		// place.
		position = new Vector2();
		linearVelocity = new Vector2();
		reset();
	}
	@Override
	public void reset () {
		super.reset();
		state = BabyZombieState.FIRST;
		hasChangeWay = false;
		// timeChange restarts at 1 on every reset.
		timeChange = 1f;
		angularVelocity = 0;
		rotation = 0;
		position.setZero();
		linearVelocity.setZero();
		
	}
	
}
