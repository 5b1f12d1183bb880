package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.model.Level;

final class RecreateListener extends Callbacks.ObjectListener
{
	private LevelScreen screen;

	RecreateListener( LevelScreen screen )
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		// Does nothing when no lives remain.
		if (PlayerData.instance.lives>0)
		{
			// Resets each stat set's current value to its base before the level is rebuilt.
			PlayerData.instance.playerStats.current = PlayerData.instance.playerStats.base;
			PlayerData.instance.secondStats.current = PlayerData.instance.secondStats.base;
			PlayerData.instance.thirdStats.current = PlayerData.instance.thirdStats.base;
			
			// The level is looked up by ordinal, so levelId must be a valid Level index.
			GameEvent.RECREATE.payload = Level.values()[PlayerData.instance.levelInfo.levelId];
			screen.post(GameEvent.RECREATE);
			// Runs after the event is posted; ammo rises by one per retry.
			PlayerData.instance.ammo++;
		}
	}
}
