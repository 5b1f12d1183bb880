/*
 * Runs after a button's release animation and calls its click handler only if a click was
 * recorded, clearing the flag first so each click fires once.
 */
package com.rennovel.escaptaingun.endgame;

final class ClickRunnable implements Runnable {
	private ScaleClickListener listener;

	ClickRunnable(ScaleClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (this.listener.wasClicked) {
			this.listener.wasClicked = false;
			this.listener.button.handler.onClick();
		}
	}
}
