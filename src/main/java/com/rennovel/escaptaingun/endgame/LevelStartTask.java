/*
 * Starts the level stored under current_level from the shop's start action. With zero lives on a
 * non-desktop platform it opens the reward dialog instead, and that dialog's callback only adds
 * lives, so the level is not started.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.model.Level;
import com.google.game.platform.bridge.PlatformBridge;

final class LevelStartTask implements Runnable {
	private GameScreen screen;

	LevelStartTask (GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run () {
		if (PlayerData.instance.lives == 0 && Gdx.app.getType() != Application.ApplicationType.Desktop) {
			if (PlatformBridge.dialogs != null) {
				PlatformBridge.dialogs.showRewardDialog(new AfterAdCallback(this));
			}
		} else {
			int current = PlayerData.getInt("current_level", 0);
			screen.switchView(GameScreen.ScreenView.GAME_VIEW, Level.values()[current]);
		}
	}
}
