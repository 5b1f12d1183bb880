/*
 * Fades the HUD overlay to opaque over 0.3 seconds, then runs ToMenuStep, which dispatches the
 * return-to-menu event.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

final class FadeToMenuAction implements Runnable {
	final LevelScreen hud;

	FadeToMenuAction (LevelScreen hud) {
		this.hud = hud;
	}

	@Override
	public final void run () {
		hud.fadeOverlay.addAction(Actions.sequence(Actions.visible(true), Actions.alpha(1f, 0.3f), Actions.run(new ToMenuStep(this))));
	}
}
