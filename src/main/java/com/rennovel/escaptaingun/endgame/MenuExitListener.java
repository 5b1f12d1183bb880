package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.PlayerData;

/**
 * Returns to the menu, remembering which level was being played.
 */
final class MenuExitListener extends Callbacks.ObjectListener
{
	private LevelScreen screen;
	
	MenuExitListener( LevelScreen screen )
	{
		this.screen = screen;
	}
	
	@Override
	public final void execute()
	{
		// Saves the current level index before returning to the menu.
		PlayerData.putInt("current_level", PlayerData.instance.levelInfo.levelId);
		screen.post(GameEvent.TO_MENU);
	}
}
