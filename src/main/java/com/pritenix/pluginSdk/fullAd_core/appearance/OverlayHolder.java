/*
 * Static state for one overlay: the view, the window manager that shows it and its layout
 * parameters, shared by the close listener and the close task.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.view.View;
import android.view.WindowManager;

/**
 * 外观8的浮层：窗口、参数和当前的view
 */
final class OverlayHolder {
	static View overlayView = null;
	static WindowManager windowManager = null;
	static WindowManager.LayoutParams layoutParams = null;

	private OverlayHolder() {
	}

	/**
	 * 将浮层从窗口中移除
	 */
	static void removeOverlay() {
		// Removal is skipped when no view is set or the view has no parent, so repeated calls do
		// nothing; windowManager must be set once the view is attached.
		if (overlayView != null && overlayView.getParent() != null) {
			windowManager.removeView(overlayView);
		}
	}
}
