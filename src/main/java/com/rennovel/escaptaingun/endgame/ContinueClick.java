/*
 * Handler for the continue button; a click runs the Runnable given at construction, and the owner
 * menu is not kept.
 */
package com.rennovel.escaptaingun.endgame;

final class ContinueClick extends ScaleButton.ClickHandler {
    private final Runnable action;
	
	ContinueClick (MainMenu owner,Runnable action) {
        this.action = action;
	}
	
	@Override
	public final void onClick() {
        action.run();
    }
}
