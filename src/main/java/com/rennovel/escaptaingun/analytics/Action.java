package com.rennovel.escaptaingun.analytics;

/**
 * A unit of work run with no arguments.
 */
public interface Action
{
	public void launch();
}
