package com.rennovel.escaptaingun.endgame;

import com.google.game.platform.bridge.PlatformBridge;

/**
 * Only opens the platform launcher; it does nothing when no launcher is set.
 */
final class FlushTask implements Runnable {

	FlushTask (GameScreen screen) {

	}

	@Override
	public final void run () {
		if (PlatformBridge.launcher != null) {
			PlatformBridge.launcher.launch();
		}
	}
}
