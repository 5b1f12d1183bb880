/*
 * Stand-in for the AdMob banner view (an ad service, not rebuilt here): an empty frame that keeps
 * its size, ad unit, request and paused state, and never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	AdSize size;
	String adUnitId;
	AdRequest request;
	boolean paused;
	boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		size = adSize;
	}

	public void setAdUnitId(String unitId) {
		adUnitId = unitId;
	}

	public void loadAd(AdRequest adRequest) {
		request = adRequest;
	}

	public void destroy() {
		destroyed = true;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
