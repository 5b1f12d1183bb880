/*
 * Final step of FadeToMenuAction: once the overlay is opaque, it dispatches TO_MENU to the HUD's
 * listeners.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.GameEvent;

final class ToMenuStep implements Runnable {
	private FadeToMenuAction action;

	ToMenuStep (FadeToMenuAction action) {
		this.action = action;
	}

	@Override
	public final void run () {
		action.hud.dispatch(GameEvent.TO_MENU);
	}
}
