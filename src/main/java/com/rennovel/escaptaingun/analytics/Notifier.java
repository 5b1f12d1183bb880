package com.rennovel.escaptaingun.analytics;

/**
 * Shows the platform's exit and reward dialogs; the listener runs when the player confirms.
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
