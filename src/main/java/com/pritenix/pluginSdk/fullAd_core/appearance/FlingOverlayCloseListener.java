/*
 * A click handler whose only work is removing the shared fling overlay through FlingOverlayHolder;
 * neither its owner nor the tapped view is used.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.view.View;

/**
 * 关闭按钮：移除浮层
 */
final class FlingOverlayCloseListener implements View.OnClickListener {
	FlingOverlayCloseListener(FlingOverlayAppearance outer) {
	}

	public void onClick(View view) {
		FlingOverlayHolder.removeOverlay();
	}
}
