/*
 * A click handler that ends the whole ad through the ad context of the FlingPage it holds,
 * whatever view was tapped.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.view.View;

/**
 * 关闭按钮：通知核心结束广告展示
 */
final class FlingCloseListener implements View.OnClickListener {
	private final FlingPage outer;

	FlingCloseListener(FlingPage outer) {
		this.outer = outer;
	}

	public void onClick(View view) {
		outer.adContext.finishAd();
	}
}
