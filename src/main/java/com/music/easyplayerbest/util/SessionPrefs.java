package com.music.easyplayerbest.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and counters, kept in one SharedPreferences file.
 */
public class SessionPrefs {
	private static final String PREFS_NAME = "session_prefs";
	private static final String SHOW_ADMOB = "show_admob";
	private static final String COUNT_NEW_PLAYLIST = "count_new_playlist";
	private static final String COUNT_NEW_FAVORITE = "count_new_favorite";
	private static final String PACKAGE_NAME_LIKE_APP = "package_name_like_app";
	private static final String PACKAGE_NAME_MORE_APP = "package_name_more_app";
	private static final String VERSION_APP = "version_app";
	private static final String YOUTUBE_API_KEY = "youtube_api_key";
	private static final String SUGGESTIONS = "suggestions";
	private static final String DOWNLOAD_STATUS = "download_status";
	private static final String HISTORY = "history";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	/**
	 * 1 picks the AdMob interstitial, any other value StartApp.
	 */
	public static int getShowAdmob(Context context) {
		return prefs(context).getInt(SHOW_ADMOB, 0);
	}

	public static int getCountNewPlaylist(Context context) {
		return prefs(context).getInt(COUNT_NEW_PLAYLIST, 0);
	}

	public static void setCountNewPlaylist(Context context, int count) {
		putInt(context, COUNT_NEW_PLAYLIST, count);
	}

	public static int getCountNewFavorite(Context context) {
		return prefs(context).getInt(COUNT_NEW_FAVORITE, 0);
	}

	public static void setCountNewFavorite(Context context, int count) {
		putInt(context, COUNT_NEW_FAVORITE, count);
	}

	/**
	 * The app that Like and Share point to; this app unless another is set.
	 */
	public static String getPackageNameLikeApp(Context context) {
		return prefs(context).getString(PACKAGE_NAME_LIKE_APP, context.getPackageName());
	}

	public static String getPackageNameMoreApp(Context context) {
		return prefs(context).getString(PACKAGE_NAME_MORE_APP, "");
	}

	/**
	 * The offer that BabeMarketingActivity shows, fields separated by ';': 1 the package, 2 the
	 * title, 3 the description, 4 the image URL.
	 */
	public static String getVersionApp(Context context) {
		return prefs(context).getString(VERSION_APP, "");
	}

	public static String getYoutubeApiKey(Context context) {
		return prefs(context).getString(YOUTUBE_API_KEY, "");
	}

	/**
	 * The keyword history, newest first; an empty list when none is stored.
	 */
	public static List<String> getSuggestions(Context context) {
		List<String> keywords = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(prefs(context).getString(SUGGESTIONS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				keywords.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keywords;
	}

	public static void saveSuggestions(Context context, List<String> keywords) {
		prefs(context).edit().putString(SUGGESTIONS, new JSONArray(keywords).toString()).apply();
	}

	/**
	 * 1 when videos are cached on the device.
	 */
	public static int getDownloadStatus(Context context) {
		return prefs(context).getInt(DOWNLOAD_STATUS, 0);
	}

	/**
	 * The next history position. It starts at 1, because only positions above 0 count as history.
	 */
	public static int getHistory(Context context) {
		return prefs(context).getInt(HISTORY, 1);
	}

	public static void setHistory(Context context, int position) {
		putInt(context, HISTORY, position);
	}
}
