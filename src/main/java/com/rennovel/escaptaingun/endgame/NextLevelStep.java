/*
 * Runs once the fade has covered the screen. It picks the level after the current one and
 * dispatches RECREATE through the HUD, carrying that level.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.model.Level;

final class NextLevelStep implements Runnable {
	private FadeToNextLevelAction action;

	NextLevelStep (FadeToNextLevelAction action) {
		this.action = action;
	}

	@Override
	public final void run () {
		// advance to the next level, wrapping around to the first one
		int levelPos = PlayerData.instance.levelInfo.levelId;
		Level[] levels = Level.values();
		levelPos = levelPos + 1;
		// With N levels, levelId N-1 becomes N and wraps to 0.
		if (levelPos == levels.length) levelPos = 0;
		// The payload is stored on the shared enum constant, and ResumeGameTask reads it a frame
		// later.
		GameEvent.RECREATE.payload = levels[levelPos];
		action.hud.dispatch(GameEvent.RECREATE);
	}
}
