/*
 * Stand-in for the AdMob banner view (an ad service, not rebuilt here): an empty frame that keeps
 * its size, ad unit, request and paused state, and never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class d extends FrameLayout {
	c_2 size;
	String adUnitId;
	b_2 request;
	boolean paused;
	boolean destroyed;

	public d(Context context) {
		super(context);
	}

	/** Sets the ad size. */
	public void a(c_2 adSize) {
		size = adSize;
	}

	/** Sets the ad unit id. */
	public void a(String unitId) {
		adUnitId = unitId;
	}

	/** Loads an ad for the request. */
	public void a(b_2 adRequest) {
		request = adRequest;
	}

	/** Destroys the view. */
	public void a() {
		destroyed = true;
	}

	/** Pauses the view. */
	public void b() {
		paused = true;
	}

	/** Resumes the view. */
	public void c() {
		paused = false;
	}
}
