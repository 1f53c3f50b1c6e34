package com.music.easyplayerbest.util;

public class TimeUtils {

	public static String formatDurationMillis(int millis) {
		return formatDurationSeconds(millis / 1000);
	}

	/**
	 * "m:ss" below an hour, "h:mm:ss" from an hour on: 65 gives "1:05", 3725 gives "1:02:05".
	 */
	public static String formatDurationSeconds(int seconds) {
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format("%d:%02d", minutes, secs);
	}

	/**
	 * Reads a duration written as colon-separated fields, "[h:]m:ss" ("3:45" or "1:02:05"), or as
	 * plain seconds ("225"), and returns the seconds. Text that is not of that form gives 0.
	 */
	public static int parseDuration(String duration) {
		int seconds = 0;
		try {
			for (String field : duration.trim().split(":")) {
				seconds = seconds * 60 + Integer.parseInt(field.trim());
			}
		} catch (Exception e) {
			return 0;
		}
		return seconds;
	}
}
