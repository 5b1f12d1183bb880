/*
 * Switches the screen to the end view; GameScreen posts it to run on the next frame.
 */
package com.rennovel.escaptaingun.endgame;

final class EndGameTask implements Runnable {
	private GameScreen screen;

	EndGameTask (GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run () {
		screen.switchView(GameScreen.ScreenView.END_VIEW, null);
	}
}
