/*
 * Runnable given to the SplashScreen. When run, it builds the Stage on a ScreenViewport with the
 * game's sprite batch, switches to a GameScreen that uses that stage, and clears MainGame.loading.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.rennovel.escaptaingun.endgame.GameScreen;

final class StageSetupTask implements Runnable {
	private MainGame game;

	StageSetupTask(MainGame game) {
		this.game = game;
	}

	@Override
	public final void run() {
		game.stage = new Stage(new ScreenViewport(), game.resources);
		game.setScreen(new GameScreen(game.resources, game.shapeRenderer, game.stage));
		MainGame.loading = false;
	}
}
