/*
 * Drives the player screen of the activity that AppTest starts, reading its controls through the
 * playing fragment's view. Most tests call start(), pick a row of the top list with playTopSong,
 * wait for the title to show it, then tap controls and check the player, the history store, the
 * sent broadcasts, the notification and the lyrics screen. Tests that need the service or the
 * lyrics screen capture the intent the app started and build that component by hand.
 */
package com.music.easyplayerbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.fragment.AddToPlaylistFragment;
import com.music.easyplayerbest.fragment.PlayingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class PlayerTest extends AppTest {

	private View control(int id) {
		return playing().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) control(id)).getText().toString();
	}

	private int image(int id) {
		// The drawable's shadow keeps the resource id it was loaded from. That lets the asserts
		// compare against R.drawable ids instead of bitmaps.
		return shadowOf(((ImageView) control(id)).getDrawable()).getCreatedFromResId();
	}

	/** Waits until the player shows the song as loaded. */
	private void shows(String title) {
		waitFor(title, () -> text(R.id.tvTitle).equals(title));
	}

	@Test
	public void aListPlaysFromItsIndexAndTheCurrentListMarksAndPlaysRows() {
		start();
		playTopSong(1);
		shows("Song t2");
		tap(control(R.id.btnShowPlaylist));
		ListView list = (ListView) control(R.id.listViewCurrPlaylist);
		assertEquals(View.VISIBLE, list.getVisibility());
		TextView row = (TextView) list.getAdapter().getView(1, null, list);
		// Rows are numbered from 1, so position 1 reads "2." followed by the title. The playing
		// row is drawn in blue.
		assertEquals("2.    Song t2", row.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.blue), row.getCurrentTextColor());
		// Tapping a row plays it and closes the list again.
		tapRow(list, 2);
		shows("Song t3");
		assertEquals(View.GONE, list.getVisibility());
		// Two taps open and then close the list, so the button toggles rather than only opening.
		tap(control(R.id.btnShowPlaylist));
		tap(control(R.id.btnShowPlaylist));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void aStartedVideoShowsItsTimesIsStoredInTheHistoryAndShowsItsBookmark() {
		// Storing t1 with a rating before start() is what lights the bookmark button once t1
		// plays. t2 is never stored this way, so it stays unlit.
		VideoYoutube rated = new VideoYoutube();
		rated.setVideoId("t1");
		rated.setTitle("Song t1");
		rated.setRating(5);
		new VideoManager(RuntimeEnvironment.getApplication()).insertVideo(rated);
		start();
		playTopSong(0);
		shows("Song t1");
		// 3:20 is a 200-second video. The seek bar's maximum is the duration in milliseconds.
		assertEquals("3:20", text(R.id.tvTotalDuration));
		assertEquals(playing().player.getDurationMillis(), ((SeekBar) control(R.id.seekbar)).getMax());
		assertEquals(R.drawable.selector_nowplaying_pause, image(R.id.btnPlayPause));
		// Advancing the main looper's clock by 3500 ms lets the progress updater run; the shown
		// time drops the half second and reads 0:03.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("0:03", text(R.id.tvCurrentDuration));
		waitFor("the bookmark", () -> control(R.id.btnBookmark).isSelected());
		// Index 0 of the history queue is the newest entry, which is why t2 comes first after Next
		// and the queue holds two videos.
		assertEquals("t1", new VideoManager(activity).getVideoQueue().get(0).getVideoId());
		assertFalse(broadcasts("UPDATE_HISTORY").isEmpty());

		tap(control(R.id.btnNext));
		waitFor("t2 stored first in the history", () -> new VideoManager(activity).getVideoQueue().size() == 2
				&& new VideoManager(activity).getVideoQueue().get(0).getVideoId().equals("t2"));
		waitFor("no bookmark", () -> !control(R.id.btnBookmark).isSelected());
		// Sending the bookmark broadcast while t2 plays leaves the button unselected.
		activity.sendBroadcast(new Intent("us.music.player.action.BOOK_MARK"));
		idle();
		assertFalse(control(R.id.btnBookmark).isSelected());
	}

	@Test
	public void playPauseNextPreviousShuffleSeekAndVolumeMoveThePlayer() {
		start();
		waitFor("the player", () -> playing().player != null);
		// Next and Previous are tapped before any list is set. The test then goes on, so these
		// taps must leave the player usable.
		tap(control(R.id.btnNext));
		tap(control(R.id.btnPrevious));
		playTopSong(0);
		tap(control(R.id.btnPlayPause));
		assertFalse(playing().player.isPlaying());
		assertEquals(R.drawable.selector_nowplaying_play, image(R.id.btnPlayPause));
		tap(control(R.id.btnPlayPause));
		assertTrue(playing().player.isPlaying());
		assertEquals(R.drawable.selector_nowplaying_pause, image(R.id.btnPlayPause));

		// In the three-song list, Previous from t1 wraps to t3 and Next from t3 wraps back to t1.
		tap(control(R.id.btnPrevious));
		shows("Song t3");
		tap(control(R.id.btnNext));
		shows("Song t1");

		SeekBar seekBar = (SeekBar) control(R.id.seekbar);
		// The fragment's tracking callbacks are called by hand around setProgress, because a
		// programmatic change doesn't fire them. The seek happens on stop: 60000 ms shows as 1:00.
		playing().onStartTrackingTouch(seekBar);
		seekBar.setProgress(60000);
		playing().onStopTrackingTouch(seekBar);
		assertEquals("1:00", text(R.id.tvCurrentDuration));
		assertTrue(playing().player.getCurrentTimeMillis() >= 60000);

		((SeekBar) control(R.id.sbVolume)).setProgress(3);
		assertEquals(3, ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		tap(control(R.id.btnShuffle));
		assertTrue(control(R.id.btnShuffle).isSelected());
		tap(control(R.id.btnNext));
		// With shuffle on, Next may pick any of the three songs, so the title is matched by
		// pattern. The time check shows playback restarted.
		waitFor("a song of the list", () -> text(R.id.tvTitle).matches("Song t[123]") && playing().player.getCurrentTimeMillis() < 1000);
	}

	/**
	 * Moving the bar to its maximum and ending the touch seeks to the end. idle() then lets the
	 * completion handling run.
	 */
	private void seekToTheEnd() {
		SeekBar seekBar = (SeekBar) control(R.id.seekbar);
		seekBar.setProgress(seekBar.getMax());
		playing().onStopTrackingTouch(seekBar);
		idle();
	}

	@Test
	public void atTheEndRepeatPlaysTheSameVideoAgainElseTheNextPlays() {
		start();
		playTopSong(2);
		shows("Song t3");
		// t3 is the last song, so finishing it moves on to t1.
		seekToTheEnd();
		shows("Song t1");
		tap(control(R.id.btnRepeat));
		assertTrue(control(R.id.btnRepeat).isSelected());
		// With repeat selected, finishing t1 restarts t1 from near zero instead of moving on.
		seekToTheEnd();
		assertEquals("Song t1", text(R.id.tvTitle));
		assertTrue(playing().player.isPlaying());
		assertTrue(playing().player.getCurrentTimeMillis() < 1000);
	}

	/**
	 * Robolectric doesn't launch the activity the lyric button starts. The recorded intent, which
	 * carries the song name, is used to build the lyrics screen by hand.
	 */
	private BabeLyricsActivity openLyrics() {
		start();
		playTopSong(0);
		tap(control(R.id.btnLyric));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("Song t1", intent.getStringExtra("songName"));
		return Robolectric.buildActivity(BabeLyricsActivity.class, intent).setup().get();
	}

	@Test
	public void theLyricsScreenListsTheLyricsOfThePlayingSong() {
		// The second entry has no snippet, which the screen fills with a placeholder. Its singer
		// and album are joined as "singer on album".
		server.answer("/lyrics", "[{\"songName\":\"Song t1\",\"singer\":\"Ann\",\"album\":\"First\",\"snippet\":\"La la\"},"
				+ "{\"songName\":\"Song t1 (live)\",\"singer\":\"Ann\",\"album\":\"Live\"}]");
		BabeLyricsActivity lyrics = openLyrics();
		ListView list = lyrics.findViewById(R.id.listView);
		waitFor("the lyrics", () -> list.getAdapter() != null);
		assertEquals("GET /lyrics?song=Song t1 ", server.requestsTo("/lyrics").get(0));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Ann on Live", ((TextView) row.findViewById(R.id.tv_singer)).getText().toString());
		assertEquals("No lyric for Song", ((TextView) row.findViewById(R.id.tv_snippet)).getText().toString());
		assertEquals("La la", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_snippet)).getText().toString());
		lyrics.findViewById(R.id.btnClose).performClick();
		assertTrue(lyrics.isFinishing());
	}

	@Test
	public void theLyricsScreenSaysSoWhenThereAreNone() {
		server.answer("/lyrics", "[]");
		BabeLyricsActivity lyrics = openLyrics();
		waitFor("no lyrics", () -> lyrics.findViewById(R.id.layoutNoResult).getVisibility() == View.VISIBLE);
	}

	/**
	 * No answer is set for /lyrics in this test, so the fetch fails and the screen shows its
	 * no-result layout.
	 */
	@Test
	public void theLyricsScreenSaysSoWhenTheFetchFails() {
		BabeLyricsActivity lyrics = openLyrics();
		waitFor("no lyrics", () -> lyrics.findViewById(R.id.layoutNoResult).getVisibility() == View.VISIBLE);
	}

	@Test
	public void backClosesTheAddScreenAndTheCurrentListFirst() {
		start();
		playTopSong(0);
		// This button puts the add-to-playlist screen over the player in its frame. The first Back
		// pops only that screen.
		tap(control(R.id.btnRingtone));
		assertTrue(top(R.id.framePlaying) instanceof AddToPlaylistFragment);
		activity.onBackPressed();
		idle();
		assertTrue(top(R.id.framePlaying) instanceof PlayingFragment);
		tap(control(R.id.btnShowPlaylist));
		// With the current list open, Back closes the list and the activity keeps running.
		activity.onBackPressed();
		assertEquals(View.GONE, control(R.id.listViewCurrPlaylist).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theBookmarkButtonOpensItsLink() {
		start();
		tap(control(R.id.btnBookmark));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().startsWith("http://app.toneshub.com/"));
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the first notification posted, or null once none is left.
		return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
	}

	/** Taps a button of the notification, which starts the service with the button's action. */
	private void tapNotification(ServiceController<BabePlayerService> service, int button) {
		// Clearing earlier started services makes getNextStartedService return the one fired by
		// this click.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// The notification's remote views are inflated and the button clicked. Its pending intent
		// starts the service, which Robolectric records instead of running.
		notification().contentView.apply(activity, null).findViewById(button).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Startid 2 follows the 1 used when the service was first started.
		service.withIntent(intent).startCommand(0, 2);
		idle();
	}

	@Test
	public void theNotificationShowsThePlayingVideoAndItsButtonsMoveThePlayer() {
		start();
		playTopSong(0);
		// Playing a song starts the player service, whose intent is reused to build it, since
		// Robolectric doesn't create it.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BabePlayerService.class.getName(), started.getComponent().getClassName());
		ServiceController<BabePlayerService> service = Robolectric.buildService(BabePlayerService.class, started).create()
				.startCommand(0, 1);
		assertNotNull(notification());
		View shown = notification().contentView.apply(activity, null);
		assertEquals("Song t1", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());

		tapNotification(service, R.id.btnNext);
		shows("Song t2");
		tapNotification(service, R.id.btnPrevious);
		shows("Song t1");
		tapNotification(service, R.id.btnPlay);
		assertFalse(playing().player.isPlaying());

		// Close finishes the activity and stops the service. The notification is gone only after
		// the service is destroyed.
		tapNotification(service, R.id.btnClose);
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertEquals(null, notification());
	}

	@Test
	public void landscapeOnThePlayerTabHidesTheControls() {
		start();
		playTopSong(0);
		// The configuration is copied so that only the orientation differs. Applying it in
		// landscape hides both control bars.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(View.GONE, control(R.id.layoutBottom).getVisibility());
		assertEquals(View.GONE, control(R.id.layoutTop).getVisibility());
	}
}
