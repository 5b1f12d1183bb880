/*
 * Stand-in for the AdMob ad request: only the one flag its builder sets.
 */
package com.google.android.gms.ads;

public class b_2 {
	final boolean flag;

	b_2(boolean flag) {
		this.flag = flag;
	}
}
