/*
 * Restarts the current level on click, but only while the player has lives left. First it copies
 * each of the three stat sets' saved weapon back into its active weapon.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.model.Level;

final class RecreateListener extends ScaleButton.ClickHandler
{
	private LevelScreen screen;

	RecreateListener( LevelScreen screen )
	{
		this.screen = screen;
	}
	
	@Override
	public final void onClick()
	{
		if (PlayerData.instance.lives>0)
		{
			PlayerData.instance.playerStats.weapon = PlayerData.instance.playerStats.savedWeapon;
			PlayerData.instance.secondStats.weapon = PlayerData.instance.secondStats.savedWeapon;
			PlayerData.instance.thirdStats.weapon = PlayerData.instance.thirdStats.savedWeapon;
			
			// The payload sits on the shared event constant, so it must be set before the
			// dispatch. The level is found from the stored id used as an ordinal.
			GameEvent.RECREATE.payload = Level.values()[PlayerData.instance.levelInfo.levelId];
			screen.dispatch(GameEvent.RECREATE);
			// Counted after the event is posted.
			PlayerData.instance.retries++;
		}
	}
}
