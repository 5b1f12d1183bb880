/*
 * Has an empty constructor and an empty run method.
 */
package com.rennovel.escaptaingun.endgame;

final class NoopTask implements Runnable {

	NoopTask (GameScreen screen) {

	}

	@Override
	public final void run () {

	}
}
