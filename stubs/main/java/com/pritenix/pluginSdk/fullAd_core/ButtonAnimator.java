/*
 * Stand-in for the cross-promotion ad SDK's button animation: the buttons pop in one after another.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.view.View;

public final class ButtonAnimator {
	private ButtonAnimator() {
	}

	public static void animate(View first, View second, View third, View fourth) {
		View[] views = { first, second, third, fourth };
		for (int i = 0; i < views.length; i++) {
			views[i].setScaleX(0f);
			views[i].setScaleY(0f);
			views[i].animate().scaleX(1f).scaleY(1f).setStartDelay(100L * i).setDuration(300L).start();
		}
	}
}
