/*
 * Stand-in for the AdMob ad request builder.
 */
package com.google.android.gms.ads;

public class b_2$1 {
	private boolean flag;

	public b_2$1 a(boolean value) {
		flag = value;
		return this;
	}

	public b_2 a() {
		return new b_2(flag);
	}
}
