/*
 * Returns to the menu only from the game or end view; in the menu or shop view it does nothing.
 */
package com.rennovel.escaptaingun.endgame;

final class MenuReturnTask implements Runnable {
	private GameScreen screen;

	MenuReturnTask (GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run () {

		switch (screen.view) {
			case GAME_VIEW:
			case END_VIEW:
				screen.switchView(GameScreen.ScreenView.MENU_VIEW, null);
				break;
			case MENU_VIEW:
				break;
			case SHOP_VIEW:
				break;
		}
	}
}
