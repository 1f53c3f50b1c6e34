/*
 * Posts an ongoing playback notification for a video, with title, thumbnail and play/pause,
 * previous, next and close buttons whose taps send actions to the player service, while tapping
 * the body opens the main activity. showNotification posts at once with the thumbnail kept from
 * earlier, then downloads this video's thumbnail on a background thread and reposts when that call
 * is still the newest. Every post uses the same static id, so each one replaces the last, and
 * cancelNotification removes it.
 */
package com.music.easyplayerbest.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.widget.RemoteViews;

import com.music.easyplayerbest.BabeMainActivity;
import com.music.easyplayerbest.BabePlayerService;
import com.music.easyplayerbest.R;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.ImageDownloader;

@SuppressLint("NewApi")
public class PlaybackNotifier {
	/**
	 * Static, so every instance posts to and cancels the same notification slot.
	 */
	private static int notificationId = 1;
	public static boolean isShowing = false;
	private int lastIconResId = -1;

	private NotificationManager notificationManager;
	/**
	 * Thumbnail from the latest finished download, shown by the next immediate post until its own
	 * download ends; null before any download.
	 */
	private Bitmap thumbnail;
	/**
	 * Bumped by each showNotification call; a download thread compares its captured number with
	 * this to learn whether a newer call has come since.
	 */
	private volatile int requestCount = 0;
	private Context context;

	public PlaybackNotifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showNotification(final VideoYoutube video, final boolean playing) {
		// For example, two calls in a row take numbers 1 and 2, and only the thread holding 2 can
		// still match and repost.
		final int request = ++requestCount;
		// Posting before the download shows the new title and play state without waiting on the
		// network.
		postNotification(video, thumbnail, playing);

		// load the video thumbnail in the background, then repost with it
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = String.format("http://i1.ytimg.com/vi/%s/mqdefault.jpg", video.getVideoId());
				// Only the newest call reposts, and keeps its thumbnail. A failed download clears
				// the image, so another video's thumbnail doesn't stay.
				Bitmap downloaded = ImageDownloader.downloadBitmap(url);
				if (request == requestCount) {
					thumbnail = downloaded;
					postNotification(video, thumbnail, playing);
				}
			}
		}).start();
	}

	public void postNotification(VideoYoutube video, Bitmap bitmap, boolean playing) {
		Intent notifyIntent = new Intent(context, BabeMainActivity.class);
		notifyIntent.setAction(Intent.ACTION_MAIN);
		notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(BabeMainActivity.class);
		stackBuilder.addNextIntent(notifyIntent);

		// A fixed request code with FLAG_UPDATE_CURRENT makes each post reuse and refresh one
		// PendingIntent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 100, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Expanded view; it is attached only on Jelly Bean and later.
		RemoteViews rvBigStyle = new RemoteViews(context.getPackageName(), R.layout.notification);

		// The icon follows the play state, but the button's click sends the same play action in
		// both states.
		int iconResId = playing ? R.drawable.selector_nowplaying_pause : R.drawable.selector_nowplaying_play;
		rvBigStyle.setImageViewResource(R.id.btnPlay, iconResId);
		rvBigStyle.setImageViewBitmap(R.id.imageView1, bitmap);
		rvBigStyle.setTextViewText(R.id.tvTitle, Html.fromHtml(video.getTitle()));
		
		ComponentName compName = new ComponentName(context, BabePlayerService.class);

		// Each button gets its own request code and action, and compName sends the intent straight
		// to the player service.
		rvBigStyle.setOnClickPendingIntent(R.id.btnClose, PendingIntent.getService(context, 1,
				new Intent("us.music.player.action.NOTIFICATION_CLOSE").setComponent(compName),
				PendingIntent.FLAG_UPDATE_CURRENT));
		rvBigStyle.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getService(context, 2,
				new Intent("us.music.player.action.NOTIFICATION_PREVIOUS").setComponent(compName),
				PendingIntent.FLAG_UPDATE_CURRENT));
		rvBigStyle.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(context, 3,
				new Intent("us.music.player.action.NOTIFICATION_NEXT").setComponent(compName),
				PendingIntent.FLAG_UPDATE_CURRENT));
		rvBigStyle.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getService(context, 4,
				new Intent("us.music.player.action.NOTIFICATION_PLAY").setComponent(compName),
				PendingIntent.FLAG_UPDATE_CURRENT));

		// The collapsed view needs its own RemoteViews carrying the same bindings as the expanded
		// one.
		RemoteViews rvNormalStyle = new RemoteViews(context.getPackageName(), R.layout.notification);
		rvNormalStyle.setImageViewResource(R.id.btnPlay, iconResId);
		rvNormalStyle.setImageViewBitmap(R.id.imageView1, bitmap);
		rvNormalStyle.setTextViewText(R.id.tvTitle, Html.fromHtml(video.getTitle()));

		rvNormalStyle.setOnClickPendingIntent(R.id.btnClose, PendingIntent.getService(context, 1,
				new Intent("us.music.player.action.NOTIFICATION_CLOSE").setComponent(compName),
				PendingIntent.FLAG_UPDATE_CURRENT));
		rvNormalStyle.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getService(context, 2,
				new Intent("us.music.player.action.NOTIFICATION_PREVIOUS").setComponent(compName),
				PendingIntent.FLAG_UPDATE_CURRENT));
		rvNormalStyle.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(context, 3,
				new Intent("us.music.player.action.NOTIFICATION_NEXT").setComponent(compName),
				PendingIntent.FLAG_UPDATE_CURRENT));
		rvNormalStyle.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getService(context, 4,
				new Intent("us.music.player.action.NOTIFICATION_PLAY").setComponent(compName),
				PendingIntent.FLAG_UPDATE_CURRENT));

		final Notification notification = new NotificationCompat.Builder(context)
				.setContent(rvNormalStyle).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(false)
				.setContentIntent(resultPendingIntent).setPriority(Notification.PRIORITY_MAX).build();
		
		// bigContentView exists from API 16, so older devices show only the collapsed view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = rvBigStyle;
		}
		
		// An ongoing notification can't be swiped away; cancelNotification is what removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		
		notificationManager.notify(notificationId, notification);
	}

	public void cancelNotification() {
		notificationManager.cancel(notificationId);
	}
}
