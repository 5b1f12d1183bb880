/*
 * A click handler whose only work is removing the shared overlay through OverlayHolder, whatever
 * view was tapped.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.view.View;

/**
 * 关闭按钮：移除浮层
 */
final class OverlayCloseListener implements View.OnClickListener {
	OverlayCloseListener(OverlayAppearance outer) {
	}

	public void onClick(View view) {
		OverlayHolder.removeOverlay();
	}
}
