/*
 * Holds settings for removing an entity automatically, with optional alpha fading and a delay.
 */
package com.rennovel.escaptaingun.component;

public class AutoRemoveComponent extends GameComponent {
	/**
	 * The three constants are the values alphaType takes.
	 */
	public final static int ALPHA_NONE = 0;
	public final static int ALPHA_DOWN = 1;
	public final static int ALPHA_UP_DOWN = 2;
	public int alphaType ;
	public float alphaTime;
	public float downAlphaTime;
	public boolean up = true;
	public float upAlpha;
	public float downAlpha;
	public float delay = 0;
	public AutoRemoveComponent() {
		super();
		reset();
	}
	
	@Override
	public void reset() {
		// Reset gives no fading, zero times and delay, and both alpha levels set to 1.
		alphaType = ALPHA_NONE;
		downAlphaTime = alphaTime = 0;
		up = true;
		upAlpha = downAlpha = 1;
		delay = 0;
		super.reset();
	}
}
