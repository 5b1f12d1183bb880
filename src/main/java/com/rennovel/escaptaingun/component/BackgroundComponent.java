/*
 * Holds a single recreate flag, false after construction and reset.
 */
package com.rennovel.escaptaingun.component;

public class BackgroundComponent extends GameComponent {
	public boolean recreate;
	public BackgroundComponent(){
		recreate  = false;
		reset();
	}
	@Override
	public void reset () {
		recreate = false;
		super.reset();
	}
}
