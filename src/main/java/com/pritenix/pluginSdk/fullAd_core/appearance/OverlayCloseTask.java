/*
 * A Runnable whose only work, each time it runs, is removing the shared overlay through
 * OverlayHolder.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

/**
 * 点击游戏前移除浮层
 */
final class OverlayCloseTask implements Runnable {
	OverlayCloseTask(OverlayAppearance outer) {
	}

	public void run() {
		OverlayHolder.removeOverlay();
	}
}
