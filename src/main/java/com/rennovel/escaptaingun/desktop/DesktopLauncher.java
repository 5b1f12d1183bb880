package com.rennovel.escaptaingun.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.rennovel.escaptaingun.MainGame;

/**
 * Starts the game in a desktop window, with no ads, dialogs or analytics behind it.
 */
public final class DesktopLauncher {
	private DesktopLauncher() {
	}

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Pi Po Chi");
		// A 480 by 800 portrait window.
		config.setWindowedMode(480, 800);
		// PlatformBridge services stay null here, so ads, dialogs and analytics are absent on
		// desktop.
		new Lwjgl3Application(new MainGame(), config);
	}
}
