/*
 * Stand-in for StartApp's interstitial ad (an ad service: not rebuilt). It serves no ad: a load
 * reports failure to the listener and isReady answers false.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
	}

	public boolean isReady() {
		return false;
	}

	public void loadAd() {
		loadAd(null);
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(null);
				}
			}
		});
	}

	public boolean showAd() {
		return false;
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
