/*
 * Restarts the game view with the level carried in the event's payload, read when the task runs.
 * In any other view it does nothing.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.model.Level;

final class ResumeGameTask implements Runnable {
	private GameScreen screen;
	private final GameEvent event;

	ResumeGameTask (GameScreen screen, GameEvent event) {
		this.screen = screen;
		this.event = event;
	}

	@Override
	public final void run () {
		switch (screen.view) {
			case GAME_VIEW:
				// The payload must be a Level, as NextLevelStep sets it, or the cast fails.
				screen.switchView(GameScreen.ScreenView.GAME_VIEW, (Level) event.payload);
				break;
			case MENU_VIEW:
				break;
			case END_VIEW:
				break;
			case SHOP_VIEW:
				break;
		}
	}
}
