/*
 * Handler for the rate button; a click runs the Runnable given at construction, and the owner is
 * not kept.
 */
package com.rennovel.escaptaingun.endgame;

final class RateClick extends ScaleButton.ClickHandler {
    private final Runnable action;
	
	RateClick (MainMenu owner,Runnable action) {
        this.action = action;
	}
	
	@Override
	public final void onClick() {
        action.run();
	}
}
