package com.music.easyplayerbest.util;

import android.app.Activity;

/**
 * Runs doInBackground on its own thread, then onPostExecute on the activity's UI thread. After
 * cancel, onPostExecute is not called.
 */
public abstract class AsyncLoader {
	private final Activity activity;
	private volatile boolean cancelled = false;

	public AsyncLoader(Activity activity) {
		this.activity = activity;
	}

	protected abstract void doInBackground();

	protected abstract void onPostExecute();

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doInBackground();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							onPostExecute();
						}
					}
				});
			}
		}).start();
	}

	public void cancel() {
		cancelled = true;
	}
}
