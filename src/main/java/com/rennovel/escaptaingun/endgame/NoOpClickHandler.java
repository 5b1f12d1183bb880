/*
 * Click handler whose onClick does nothing; the shop's back button uses it.
 */
package com.rennovel.escaptaingun.endgame;

final class NoOpClickHandler extends ScaleButton.ClickHandler {
	@Override
	public final void onClick() {
	}
}
