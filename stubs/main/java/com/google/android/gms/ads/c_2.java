/*
 * Stand-in for the AdMob ad sizes the game uses.
 */
package com.google.android.gms.ads;

public final class c_2 {
	public static final c_2 g = new c_2(320, 50);
	public static final c_2 e = new c_2(300, 250);

	final int width;
	final int height;

	private c_2(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
