/*
 * Shows the swipeable four-game pager as a floating system-alert window instead of inside an
 * activity. Window manager, layout params and the current overlay view live in static fields of
 * `FlingOverlayHolder`, so all instances share one overlay slot.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.utils.DeviceUtil;

/**
 * 浮层开屏广告
 */
public final class FlingOverlayAppearance implements Appearance {

	//数据
	AdContext adContext = null;

	/**
	 * Passed to each game button, so clicking a game runs this task before the click is handled.
	 */
	Runnable closeTask = new FlingOverlayCloseTask(this);// 关闭后触发的任务

	public FlingOverlayAppearance(AdContext adContext) {
		this.adContext = adContext;
	}

	public View createView(Context context) {
		// 将最早的一个浮层移除掉
		if (FlingOverlayHolder.overlayView != null && FlingOverlayHolder.overlayView.getParent() != null) {
			FlingOverlayHolder.removeOverlay();
		}
		if (FlingOverlayHolder.windowManager == null) {
			FlingOverlayHolder.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);// 赋值WindowManager
		}
		// Built once and reused by every later overlay, so a later change in screen size is not
		// picked up.
		if (FlingOverlayHolder.layoutParams == null) {
			FlingOverlayHolder.layoutParams = new LayoutParams();
			// Both sides come from the screen width, giving a square: a 1080 px wide screen gives
			// 864 x 864.
			int width = (int) (DeviceUtil.getScreenWidth(context) * 0.8f);
			int height = (int) (DeviceUtil.getScreenWidth(context) * 0.8f);
			// 获取LayoutParams对象,类型为TYPE_SYSTEM_ALERT用来显示在所有其他视窗顶层
			FlingOverlayHolder.layoutParams = new LayoutParams(width, height, LayoutParams.TYPE_SYSTEM_ALERT, LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
			FlingOverlayHolder.layoutParams.gravity = Gravity.CENTER;
		}
		// Supplies its own close listener, so the page's close button does not fall back to the
		// default fling listener.
		FlingPage flingPage = new FlingPage(adContext, new FlingOverlayCloseListener(this), closeTask);
		View root = flingPage.createView(context);
		FlingOverlayHolder.overlayView = root;
		FlingOverlayHolder.windowManager.addView(FlingOverlayHolder.overlayView, FlingOverlayHolder.layoutParams);
		// The view is already in the window manager, so callers get null rather than a view to
		// place.
		return null;
	}

}
