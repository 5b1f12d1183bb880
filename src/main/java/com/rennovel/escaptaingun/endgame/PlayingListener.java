package com.rennovel.escaptaingun.endgame;

/**
 * Switches the level screen back to the playing state.
 */
final class PlayingListener extends Callbacks.ObjectListener
{
	private LevelScreen screen;
	
	PlayingListener( LevelScreen screen )
	{
		this.screen = screen;
	}

	@Override
	public final void execute()
	{
		screen.setState(LevelScreen.State.PLAYING);
	}
}
