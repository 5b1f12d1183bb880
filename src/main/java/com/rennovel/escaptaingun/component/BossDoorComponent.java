/*
 * Holds an attack delay and does not override reset.
 */
package com.rennovel.escaptaingun.component;

public class BossDoorComponent extends GameComponent {
	
	public float attackDelay;

	public BossDoorComponent(){
		super();
	}
}
