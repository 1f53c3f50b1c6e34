/*
 * Stand-in for the AdMob interstitial ad, under the obfuscated name the app calls (an ad
 * service: not rebuilt). It serves no ad: a load reports failure to the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class d {
	/** AdMob's "no fill" error code. */
	private static final int ERROR_NO_FILL = 3;

	private a_2 listener;

	public d(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String adUnitId) {
	}

	/** Loads an ad; none comes, so the listener hears of a failure. */
	public void a(b_2 request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.a(ERROR_NO_FILL);
				}
			}
		});
	}

	/** Sets the listener. */
	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** Whether an ad is loaded: never. */
	public boolean a() {
		return false;
	}

	/** Shows the loaded ad; there is none. */
	public void b() {
	}
}
