package com.music.easyplayerbest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.widget.PlaybackNotifier;

/**
 * Keeps the playback notification. Started with a "video" extra it shows that video; the
 * notification's buttons start it with their action, which it passes on to the player as a
 * broadcast. Close also ends the service, which takes the notification away.
 */
public class BabePlayerService extends Service {
	private PlaybackNotifier notifier;

	@Override
	public void onCreate() {
		super.onCreate();
		notifier = new PlaybackNotifier(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (action != null) {
			sendBroadcast(new Intent(action));
			if (action.equals("us.music.player.action.NOTIFICATION_CLOSE")) {
				stopSelf();
			}
		} else if (intent != null && intent.hasExtra("video")) {
			VideoYoutube video = intent.getParcelableExtra("video");
			notifier.showNotification(video, intent.getBooleanExtra("playing", true));
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		notifier.cancelNotification();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
