package com.rennovel.escaptaingun.analytics;

/**
 * Opens the app's store page, for rating.
 */
public interface Action
{
	public void launch();
}
