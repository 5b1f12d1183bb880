/*
 * Holds a single delay value, zeroed on reset.
 */
package com.rennovel.escaptaingun.component;

public class AutoStopComponent extends GameComponent {
	
	public float delay;
	
	public AutoStopComponent(){
		super();
		reset();
	}
	@Override
	public void reset () {
		delay = 0;
		super.reset();
	}
}
