/*
 * Stand-in for the YouTube Android Player API's support fragment (a renderer, not served by any
 * registry). Its view is a plain empty view and it plays nothing: the player it hands out keeps
 * the video id, a playing flag, a position and a fixed duration, and calls the listeners in the
 * order a player would, on the main thread.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new Player(), false);
	}

	private static class Player implements YouTubePlayer {
		/** Every video lasts this long here. */
		private static final int DURATION = 200000;

		private final Handler handler = new Handler(Looper.getMainLooper());
		private PlayerStateChangeListener stateListener;
		private PlaybackEventListener playbackListener;
		private String videoId;
		private boolean playing;
		/** The position when playing last started or stopped, and the clock at that moment. */
		private int position;
		private long since;
		private int flags;

		@Override
		public void loadVideo(final String id) {
			videoId = id;
			position = 0;
			playing = true;
			since = SystemClock.uptimeMillis();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						stateListener.onLoading();
						stateListener.onLoaded(id);
						stateListener.onVideoStarted();
					}
					if (playbackListener != null) {
						playbackListener.onPlaying();
					}
				}
			});
		}

		@Override
		public void play() {
			if (videoId != null && !playing) {
				since = SystemClock.uptimeMillis();
				playing = true;
				if (playbackListener != null) {
					playbackListener.onPlaying();
				}
			}
		}

		@Override
		public void pause() {
			if (playing) {
				position = getCurrentTimeMillis();
				playing = false;
				if (playbackListener != null) {
					playbackListener.onPaused();
				}
			}
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public int getCurrentTimeMillis() {
			if (!playing) {
				return position;
			}
			return (int) Math.min(DURATION, position + SystemClock.uptimeMillis() - since);
		}

		@Override
		public int getDurationMillis() {
			return videoId == null ? 0 : DURATION;
		}

		@Override
		public void seekToMillis(int millis) {
			position = Math.max(0, Math.min(DURATION, millis));
			since = SystemClock.uptimeMillis();
			if (playbackListener != null) {
				playbackListener.onSeekTo(position);
			}
			if (position == DURATION) {
				playing = false;
				if (stateListener != null) {
					stateListener.onVideoEnded();
				}
			}
		}

		@Override
		public void release() {
			playing = false;
			videoId = null;
		}

		@Override
		public int getFullscreenControlFlags() {
			return flags;
		}

		@Override
		public void setFullscreenControlFlags(int flags) {
			this.flags = flags;
		}

		@Override
		public void addFullscreenControlFlag(int flag) {
			flags |= flag;
		}

		@Override
		public void setPlayerStyle(PlayerStyle style) {
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}

		@Override
		public void setPlaylistEventListener(PlaylistEventListener listener) {
		}
	}
}
