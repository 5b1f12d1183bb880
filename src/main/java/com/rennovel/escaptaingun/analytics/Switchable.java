package com.rennovel.escaptaingun.analytics;

/**
 * The platform's ads: the pause banner is turned on and off, and show() shows an interstitial.
 */
public interface Switchable
{
	public void setEnabled( boolean enabled );
	public void show();
}
