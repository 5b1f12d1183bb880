/*
 * Holds an attack delay that reset() sets back to 0.
 */
package com.rennovel.escaptaingun.component;

public class BossBatComponent extends GameComponent {
	public float attackDelay;
	
	public BossBatComponent(){
		super();
	}
	
	@Override
	public void reset(){
		attackDelay = 0;
		super.reset();
	}
}
