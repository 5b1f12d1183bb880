/*
 * Stand-in for the Chartboost ad SDK's entry class (an ad service, not rebuilt here). It ignores the
 * app ids it is started with, keeps the delegate and the cached locations, and shows no ad: the
 * delegate is told that each interstitial failed to load.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
	private static ChartboostDelegate delegate;
	private static final Set<String> cached = new HashSet<String>();

	private Chartboost() {
	}

	/** Starts the SDK with the app's id and signature. */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	/** Sets the logging level. */
	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void setDelegate(ChartboostDelegate newDelegate) {
		delegate = newDelegate;
	}

	/** Caches an interstitial at a location. */
	public static void cacheInterstitial(String location) {
		if (delegate == null || delegate.shouldRequestInterstitial(location)) {
			cached.add(location);
		}
	}

	/** Shows the interstitial of a location: there is none to show. */
	public static void showInterstitial(String location) {
		if (delegate != null && cached.remove(location)) {
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}

	/** Lifecycle: create, start, resume, pause, stop, destroy. */
	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
