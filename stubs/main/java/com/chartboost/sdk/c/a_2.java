/*
 * Stand-in for the Chartboost ad SDK's error kinds: click errors and impression errors.
 */
package com.chartboost.sdk.c;

public final class a_2 {
	private a_2() {
	}

	public enum a_3 {
		URI_INVALID, URI_UNRECOGNIZED, INTERNAL
	}

	public enum b {
		INTERNAL, NETWORK_FAILURE, NO_AD_FOUND
	}
}
