/*
 * Stand-in for the Chartboost ad SDK's logging settings: its levels.
 */
package com.chartboost.sdk.b;

public final class a_2 {
	private a_2() {
	}

	public enum a_3 {
		NONE, INTEGRATION, ALL
	}
}
