/*
 * Stand-in for the AdMob ad request and its builder (an ad service: not rebuilt). Nothing reads a
 * request, so it holds nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
