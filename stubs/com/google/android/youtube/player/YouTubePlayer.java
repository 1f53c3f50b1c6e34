/*
 * Stand-in for the YouTube Android Player API's player interface (a renderer, not served by any
 * registry). Only the members that PlayingFragment calls.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

	enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

	/**
	 * Three reasons only; the YouTube player API defines more, such as EMBEDDING_DISABLED.
	 */
	enum ErrorReason { NETWORK_ERROR, NOT_PLAYABLE, UNKNOWN }

	/**
	 * Empty here; the API's Provider declares initialize(developerKey, listener).
	 */
	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean buffering);

		void onSeekTo(int millis);
	}

	interface PlaylistEventListener {
		void onPrevious();

		void onNext();

		void onPlaylistEnded();
	}

	/** Loads and plays the video. */
	void loadVideo(String videoId);

	void play();

	void pause();

	boolean isPlaying();

	int getCurrentTimeMillis();

	int getDurationMillis();

	void seekToMillis(int millis);

	void release();

	int getFullscreenControlFlags();

	void setFullscreenControlFlags(int flags);

	void addFullscreenControlFlag(int flag);

	void setPlayerStyle(PlayerStyle style);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setPlaylistEventListener(PlaylistEventListener listener);
}
