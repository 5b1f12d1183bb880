package com.rennovel.escaptaingun.analytics;

/**
 * Something that can be turned on and off and queried.
 */
public interface Switchable
{
	public void setEnabled( boolean enabled );
	public void show();
}
