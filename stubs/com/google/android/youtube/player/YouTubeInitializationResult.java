/*
 * Stand-in for the YouTube Android Player API's initialization result (not served by any
 * registry).
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, INTERNAL_ERROR
}
