/*
 * Stand-in for the Chartboost ad SDK's logging settings: its levels.
 */
package com.chartboost.sdk.Libraries;

public final class CBLogging {
	private CBLogging() {
	}

	public enum Level {
		NONE, INTEGRATION, ALL
	}
}
