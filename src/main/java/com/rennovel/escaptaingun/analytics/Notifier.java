package com.rennovel.escaptaingun.analytics;

/**
 * Source that can register and unregister no-argument event listeners.
 */
public interface Notifier
{
	public interface Listener
	{
		public void onEvent();
	}
	
	public void addListener( Listener listener );
	public void removeListener( Listener listener );
}
