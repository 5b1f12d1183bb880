/*
 * Quits the application through libGDX when the exit dialog's listener fires.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.Gdx;
import com.rennovel.escaptaingun.analytics.Notifier;

final class ExitAppCallback implements Notifier.Listener {

	ExitAppCallback (GameScreen screen) {
	}

	@Override
	public void onEvent () {
		Gdx.app.exit();
	}
}
