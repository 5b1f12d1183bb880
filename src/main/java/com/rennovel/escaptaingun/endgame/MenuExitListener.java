/*
 * Click handler that stores the current level id under "current_level", then dispatches the level
 * screen's return to the menu.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.PlayerData;

final class MenuExitListener extends ScaleButton.ClickHandler
{
	private LevelScreen screen;
	
	MenuExitListener( LevelScreen screen )
	{
		this.screen = screen;
	}
	
	@Override
	public final void onClick()
	{
		// The save comes first, so the id is stored before the screen switches.
		PlayerData.putInt("current_level", PlayerData.instance.levelInfo.levelId);
		screen.dispatch(GameEvent.TO_MENU);
	}
}
