/*
 * Stand-in for StartApp's ad listener (an ad service: not rebuilt).
 */
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
