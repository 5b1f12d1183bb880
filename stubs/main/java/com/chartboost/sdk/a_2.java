/*
 * Stand-in for the Chartboost ad SDK's entry class (an ad service, not rebuilt here). It ignores the
 * app ids it is started with, keeps the delegate and the cached locations, and shows no ad: the
 * delegate is told that each interstitial failed to load.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class a_2 {
	private static n delegate;
	private static final Set<String> cached = new HashSet<String>();

	private a_2() {
	}

	/** Starts the SDK with the app's id and signature. */
	public static void a(Activity activity, String appId, String appSignature) {
	}

	/** Sets the logging level. */
	public static void a(com.chartboost.sdk.b.a_2.a_3 level) {
	}

	public static void a(n newDelegate) {
		delegate = newDelegate;
	}

	/** Caches an interstitial at a location. */
	public static void a(String location) {
		if (delegate == null || delegate.a(location)) {
			cached.add(location);
		}
	}

	/** Shows the interstitial of a location: there is none to show. */
	public static void b(String location) {
		if (delegate != null && cached.remove(location)) {
			delegate.a(location, com.chartboost.sdk.c.a_2.b.NO_AD_FOUND);
		}
	}

	/** Lifecycle: create, start, resume, pause, stop, destroy. */
	public static void a(Activity activity) {
	}

	public static void b(Activity activity) {
	}

	public static void d(Activity activity) {
	}

	public static void e(Activity activity) {
	}

	public static void f(Activity activity) {
	}

	public static void g(Activity activity) {
	}
}
