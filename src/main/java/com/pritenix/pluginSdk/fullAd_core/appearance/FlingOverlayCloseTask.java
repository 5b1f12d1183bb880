/*
 * A Runnable whose only work, each time it runs, is removing the shared fling overlay through
 * FlingOverlayHolder.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

/**
 * 点击游戏前移除浮层
 */
final class FlingOverlayCloseTask implements Runnable {
	FlingOverlayCloseTask(FlingOverlayAppearance outer) {
	}

	public void run() {
		FlingOverlayHolder.removeOverlay();
	}
}
