package com.rennovel.escaptaingun.endgame;

import com.google.game.platform.bridge.PlatformBridge;

/**
 * Opens the store page for rating through the platform launcher; it does nothing when no
 * launcher is set.
 */
final class RateTask implements Runnable {

	/**
	 * The screen is not kept; the task uses only the static launcher.
	 */
	RateTask (GameScreen screen) {

	}

	@Override
	public final void run () {
		if (PlatformBridge.launcher != null) {
			PlatformBridge.launcher.launch();
		}
	}
}
