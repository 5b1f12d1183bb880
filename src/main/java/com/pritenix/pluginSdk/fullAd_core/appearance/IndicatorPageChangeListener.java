/*
 * Keeps a row of indicator dots in step with a ViewPager; only page selection does any work, and
 * both scroll callbacks are left empty.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import java.util.List;

/**
 * 滑动时点亮当前页的指示器
 */
final class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
	private final List<ImageButton> dots;

	IndicatorPageChangeListener(FlingPage outer, List<ImageButton> dots) {
		this.dots = dots;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		// Every dot is reset, so exactly one is lit when the position is in range; with 4 dots and
		// position 2, dots 0, 1 and 3 go off and dot 2 goes on, while an out-of-range position
		// leaves all of them off.
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? android.R.drawable.button_onoff_indicator_on
					: android.R.drawable.button_onoff_indicator_off);
		}
	}

	public void onPageScrollStateChanged(int state) {
	}
}
