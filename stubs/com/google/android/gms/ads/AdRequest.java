/*
 * Stand-in for the AdMob ad request and its builder, under the obfuscated names the app calls
 * (an ad service: not rebuilt). Nothing reads a request, so it holds nothing.
 */
package com.google.android.gms.ads;

public class b_2 {
	/** Stands for the emulator as a test device. */
	public static final String a_4 = "emulator";

	public static class a {
		/** Adds a test device. */
		public a b(String deviceId) {
			return this;
		}

		/** Builds the request. */
		public b_2 a() {
			return new b_2();
		}
	}
}
