/*
 * Click handler that puts its level screen back into the PLAYING state.
 */
package com.rennovel.escaptaingun.endgame;

final class PlayingListener extends ScaleButton.ClickHandler
{
	private LevelScreen screen;
	
	PlayingListener( LevelScreen screen )
	{
		this.screen = screen;
	}

	@Override
	public final void onClick()
	{
		screen.setState(LevelScreen.State.PLAYING);
	}
}
