/*
 * Handler for the new game button; a click runs the Runnable given at construction, and the owner
 * is not kept.
 */
package com.rennovel.escaptaingun.endgame;

final class NewGameClick extends ScaleButton.ClickHandler {
    private final Runnable action;
	
	NewGameClick (MainMenu owner, Runnable action) {
        this.action = action;
	}
	
	@Override
	public final void onClick() {
        action.run();
    }
}
