/*
 * Stand-in for the YouTube Android Player API's player interface (a renderer, not served by any
 * registry). Only the members that PlayingFragment calls, under the short names it calls them by.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

	enum ErrorReason { NETWORK_ERROR, NOT_PLAYABLE, UNKNOWN }

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		/** Loading a video. */
		void d();

		void onLoaded(String videoId);

		/** An ad started. */
		void e();

		/** The video started. */
		void f();

		/** The video ended. */
		void g();

		void onError(ErrorReason reason);
	}

	interface PlaybackEventListener {
		/** Playing. */
		void b_();

		/** Paused. */
		void b();

		/** Stopped. */
		void c();

		void onBuffering(boolean buffering);

		void onSeekTo(int millis);
	}

	interface PlaylistEventListener {
		/** Previous. */
		void h();

		/** Next. */
		void i();

		/** The playlist ended. */
		void j();
	}

	/** Loads and plays the video. */
	void a(String videoId);

	/** Plays. */
	void b();

	/** Pauses. */
	void c();

	/** Whether it is playing. */
	boolean d();

	/** The position in ms. */
	int e();

	/** The duration in ms. */
	int f();

	/** Seeks to the position in ms. */
	void a(int millis);

	/** Releases the player. */
	void a();

	/** The fullscreen control flags. */
	int g();

	/** Sets the fullscreen control flags. */
	void b(int flags);

	/** Adds a fullscreen control flag. */
	void c(int flag);

	void setPlayerStyle(PlayerStyle style);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setPlaylistEventListener(PlaylistEventListener listener);
}
