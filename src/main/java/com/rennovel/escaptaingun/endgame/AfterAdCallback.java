/*
 * Adds three lives to the player data whenever the reward dialog's listener fires.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.analytics.Notifier;

final class AfterAdCallback implements Notifier.Listener {

	AfterAdCallback (LevelStartTask task) {
	}

	@Override
	public final void onEvent () {
		PlayerData.instance.addLives(3);
	}
}
