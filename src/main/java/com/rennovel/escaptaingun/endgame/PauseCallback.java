package com.rennovel.escaptaingun.endgame;

/**
 * Pauses the level when its HUD button fires.
 */
final class PauseCallback extends HudButton.Listener {
	private LevelScreen hud;

	PauseCallback (LevelScreen hud) {
		this.hud = hud;
	}

	@Override
	public final void onEvent () {
		hud.setState(LevelScreen.State.PAUSE);
	}
}
