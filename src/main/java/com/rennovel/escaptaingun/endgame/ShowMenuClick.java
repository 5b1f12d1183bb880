/*
 * Handler that, on click, shows the overlay of the LevelScreen given at construction.
 */
package com.rennovel.escaptaingun.endgame;

final class ShowMenuClick extends ScaleButton.ClickHandler {
	private LevelScreen owner;
	
	ShowMenuClick (LevelScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick() {
		owner.overlay.setShown(true);
	}
}
