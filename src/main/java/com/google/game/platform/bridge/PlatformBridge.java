package com.google.game.platform.bridge;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.rennovel.escaptaingun.analytics.Action;
import com.rennovel.escaptaingun.analytics.AnalyticsTracker;
import com.rennovel.escaptaingun.analytics.Notifier;
import com.rennovel.escaptaingun.analytics.Switchable;

/**
 * Static holder of the platform's services. The Android launcher fills the ads, dialogs, launcher
 * and tracker; MainGame fills the shader. A null service means the platform has none (desktop).
 */
public final class PlatformBridge {
	/**
	 * Plain public statics with no locking; each caller reads the current value at the moment of
	 * use.
	 */
	public static Switchable ads;
	public static Notifier dialogs;
	public static Action launcher;
	public static AnalyticsTracker tracker;
	public static ShaderProgram shader;

	private PlatformBridge() {
	}

	/** Sends an analytics event through the tracker; does nothing without one. */
	public static void sendEvent(String category, String action, String label, Long value) {
		// An event sent while tracker is null is dropped, not kept for later.
		if (tracker != null) {
			tracker.trackEvent(category, action, label, value);
		}
	}
}
