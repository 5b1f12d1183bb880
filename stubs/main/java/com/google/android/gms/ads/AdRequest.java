/*
 * Stand-in for the AdMob ad request and its builder: only the one flag that the game sets.
 */
package com.google.android.gms.ads;

public class AdRequest {
	final boolean childDirected;

	AdRequest(boolean childDirected) {
		this.childDirected = childDirected;
	}

	public static class Builder {
		private boolean childDirected;

		public Builder tagForChildDirectedTreatment(boolean value) {
			childDirected = value;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(childDirected);
		}
	}
}
