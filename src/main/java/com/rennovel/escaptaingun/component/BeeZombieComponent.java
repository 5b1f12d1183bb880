/*
 * Holds a bee zombie's fixed speed of 150 and its movement flags; reset is not overridden.
 */
package com.rennovel.escaptaingun.component;

public class BeeZombieComponent extends GameComponent {
	public final float speed;
	public float timeChange;
	public boolean targetPlayer;
	public boolean isBee;
	public BeeZombieComponent(){
		speed = 150f;
		
	}
}
