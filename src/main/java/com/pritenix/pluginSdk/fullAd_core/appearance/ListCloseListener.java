/*
 * A click handler that ends the whole ad through the ad context of the ListAppearance it holds,
 * whatever view was tapped.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.view.View;

/**
 * 关闭按钮：通知核心结束广告展示
 */
final class ListCloseListener implements View.OnClickListener {
	private final ListAppearance outer;

	ListCloseListener(ListAppearance outer) {
		this.outer = outer;
	}

	public void onClick(View view) {
		outer.adContext.finishAd();
	}
}
