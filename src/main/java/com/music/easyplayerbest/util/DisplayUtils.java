/*
 * Reads the screen size in pixels from the activity's default display; each getter fills a fresh
 * DisplayMetrics through getMetrics on every call, so nothing is cached.
 */
package com.music.easyplayerbest.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {

	public static int getScreenWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
