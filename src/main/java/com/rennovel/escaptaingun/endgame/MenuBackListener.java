/*
 * Click handler that saves the current level id under "current_level", then asks the level screen
 * to go back to the menu.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.PlayerData;

final class MenuBackListener extends ScaleButton.ClickHandler
{
	private LevelScreen screen;
	
	MenuBackListener( LevelScreen screen )
	{
		this.screen = screen;
	}
	
	@Override
	public final void onClick()
	{
		// Saved before the dispatch so the id is stored before the screen changes.
		PlayerData.putInt("current_level", PlayerData.instance.levelInfo.levelId);
		screen.dispatch(GameEvent.TO_MENU);
	}
}
