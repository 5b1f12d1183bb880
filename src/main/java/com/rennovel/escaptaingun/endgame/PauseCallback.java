/*
 * Click handler that puts the HUD into its pause state.
 */
package com.rennovel.escaptaingun.endgame;

final class PauseCallback extends ScaleButton.ClickHandler {
	private LevelScreen hud;

	PauseCallback (LevelScreen hud) {
		this.hud = hud;
	}

	@Override
	public final void onClick () {
		hud.setState(LevelScreen.State.PAUSE);
	}
}
