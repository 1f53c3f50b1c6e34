/*
 * Stand-in for the AdMob ad listener, under the obfuscated name the app calls (an ad service:
 * not rebuilt).
 */
package com.google.android.gms.ads;

public abstract class a_2 {
	/** An ad was loaded. */
	public void a() {
	}

	/** Loading failed with the error code. */
	public void a(int errorCode) {
	}

	/** The ad was closed. */
	public void c() {
	}
}
