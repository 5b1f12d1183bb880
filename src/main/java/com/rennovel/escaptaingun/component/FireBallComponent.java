/*
 * Holds a fireball's starting height and a maximum value.
 */
package com.rennovel.escaptaingun.component;

public class FireBallComponent extends GameComponent {
	public FireBallComponent(){
		super();
	}
	
	public float startY;
	public float max;
}
