/*
 * Static state for one fling overlay: the view, the window manager that shows it and its layout
 * parameters, shared by the close listener and the close task.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.view.View;
import android.view.WindowManager;

/**
 * 外观10的浮层：窗口、参数和当前的view
 */
final class FlingOverlayHolder {
	static View overlayView = null;
	static WindowManager windowManager = null;
	static WindowManager.LayoutParams layoutParams = null;

	private FlingOverlayHolder() {
	}

	/**
	 * 将浮层从窗口中移除
	 */
	static void removeOverlay() {
		// Removal is skipped when no view is set or the view has no parent, so a second call does
		// nothing; windowManager must be set whenever the view is attached.
		if (overlayView != null && overlayView.getParent() != null) {
			windowManager.removeView(overlayView);
		}
	}
}
