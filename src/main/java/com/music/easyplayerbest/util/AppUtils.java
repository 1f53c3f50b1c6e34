/*
 * Static helpers that need a Context: checking for a live network, grouping digits in counts, and
 * opening a URL in whatever app handles a view intent.
 */
package com.music.easyplayerbest.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.text.NumberFormat;

public class AppUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as disconnected.
		return info != null && info.isConnected();
	}

	/**
	 * Groups the digits, so 1234567 shows as "1,234,567".
	 */
	public static String formatNumber(int number) {
		return NumberFormat.getIntegerInstance().format(number);
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
