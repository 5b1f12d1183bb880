/*
 * Stand-in for the Chartboost ad SDK's error kinds: click errors and impression errors.
 */
package com.chartboost.sdk.Model;

public final class CBError {
	private CBError() {
	}

	public enum CBClickError {
		URI_INVALID, URI_UNRECOGNIZED, INTERNAL
	}

	public enum CBImpressionError {
		INTERNAL, NETWORK_FAILURE, NO_AD_FOUND
	}
}
