/*
 * Handler for the settings button: a click shows the options dialog held by the menu given at
 * construction.
 */
package com.rennovel.escaptaingun.endgame;

final class SettingsClick extends ScaleButton.ClickHandler {
	private MainMenu menu;
	
	SettingsClick (MainMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick() {
		menu.overlay.setShown(true);
	}
}
