/*
 * Fades the HUD overlay to opaque over 0.3 seconds, then runs NextLevelStep, which picks and
 * dispatches the following level.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

final class FadeToNextLevelAction implements Runnable {
	final LevelScreen hud;

	FadeToNextLevelAction (LevelScreen hud) {
		this.hud = hud;
	}

	@Override
	public final void run () {
		hud.fadeOverlay.addAction(Actions.sequence(Actions.visible(true), Actions.alpha(1f, 0.3f), Actions.run(new NextLevelStep(this))));
	}
}
