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
	
	public void showExitDialog( Listener listener );
	public void showRewardDialog( Listener listener );
}
