/*
 * Drives the main screen as a whole: the tab bar and pager, the player box that floats over the
 * other tabs, the per-tab stacks of screens and the back key, the new-item badges, the exit dialog
 * and the activity's broadcasts. Every test starts the app through AppTest, which serves the Top
 * list from a local server, and most then act by tapping views and waiting on the main looper.
 * Pager pages are checked by index: 1 is Search, 2 History and 4 the player. Some tests change
 * settings or stored data before start() or send the app's own broadcast actions so as to reach
 * states that need no real playback.
 */
package com.music.easyplayerbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.easyplayerbest.adapter.PopularAdapter;
import com.music.easyplayerbest.database2.PlaylistManager;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.fragment.AddToPlaylistFragment;
import com.music.easyplayerbest.fragment.PlayingFragment;
import com.music.easyplayerbest.fragment.PopularPlaylistDetailFragment;
import com.music.easyplayerbest.fragment.PlaylistFragment;
import com.music.easyplayerbest.fragment.TopFragment;
import com.music.easyplayerbest.util.SessionPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class MainScreenTest extends AppTest {

	/**
	 * The tab icons mark the current tab through their selected state.
	 */
	private boolean selected(int icon) {
		return activity.findViewById(icon).isSelected();
	}

	@Test
	public void tabButtonsAndSwipesSelectTheTab() {
		start();
		ViewPager pager = activity.findViewById(R.id.viewPager);
		tap(activity.findViewById(R.id.layoutSearch));
		assertEquals(1, pager.getCurrentItem());
		assertTrue(selected(R.id.iconSearch));
		assertFalse(selected(R.id.iconFavorite));
		// Besides the icon, the chosen tab's label takes the selected text colour.
		assertEquals(activity.getResources().getColor(R.color.text_color_selected),
				((TextView) activity.findViewById(R.id.tvSearch)).getCurrentTextColor());

		// A swipe, made here by setting the page directly, updates the tab bar in the same way as
		// a tap.
		pager.setCurrentItem(2, false);
		idle();
		assertTrue(selected(R.id.iconHistory));
		assertFalse(selected(R.id.iconSearch));
	}

	@Test
	public void thePlayerFillsItsTabAndIsABoxOnTheOthersOnlyWhilePlaying() {
		start();
		View box = activity.findViewById(R.id.layoutDrag);
		// The player box stays hidden until something plays.
		assertEquals(View.GONE, box.getVisibility());

		playTopSong(0);
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(View.VISIBLE, box.getVisibility());
		// Playing moves to the player tab, where the box takes the full width.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().width);

		tap(activity.findViewById(R.id.layoutSearch));
		assertEquals(View.VISIBLE, box.getVisibility());
		// On any other tab it shrinks to the player_width dimension and stays visible while
		// playing.
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.player_width),
				activity.findViewById(R.id.framePlaying).getLayoutParams().width);

		// After a pause, leaving for another tab hides the box instead of shrinking it.
		tap(playing().getView().findViewById(R.id.btnPlayPause));
		tap(activity.findViewById(R.id.layoutHistory));
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void changingTabClosesTheAddScreen() {
		start();
		choose(rowOptions(rows(R.id.fragment_root_top, R.id.listView, 3), 0), 0);
		assertTrue(top(R.id.fragment_root_top) instanceof AddToPlaylistFragment);
		// Opening the add screen has already sent one hide broadcast; the tab change sends a
		// second, which closes it.
		assertEquals(1, broadcasts("HIDE_FRAGMENT_ADD_TO_FAVORITE").size());

		tap(activity.findViewById(R.id.layoutSearch));
		assertEquals(2, broadcasts("HIDE_FRAGMENT_ADD_TO_FAVORITE").size());
		assertTrue(top(R.id.fragment_root_top) instanceof TopFragment);

		playTopSong(0);
		tap(playing().getView().findViewById(R.id.btnRingtone));
		// The ringtone button opens the add screen inside the player's frame, and a tab change
		// restores the player there.
		assertTrue(top(R.id.framePlaying) instanceof AddToPlaylistFragment);
		tap(activity.findViewById(R.id.layoutSearch));
		assertTrue(top(R.id.framePlaying) instanceof PlayingFragment);
	}

	@Test
	public void badgesShowTheNewCountsUntilTheirTabOpensOrTheAppIsLeft() {
		start();
		View favoriteBadge = activity.findViewById(R.id.layoutFavoriteCount);
		View playlistBadge = activity.findViewById(R.id.layoutPlaylistCount);
		assertEquals(View.GONE, playlistBadge.getVisibility());

		SessionPrefs.setCountNewFavorite(activity, 3);
		SessionPrefs.setCountNewPlaylist(activity, 2);
		// The badges read the counts from SessionPrefs only when this broadcast arrives.
		activity.sendBroadcast(new Intent("us.music.player.action.UPDATE_TEXT_COUNT"));
		idle();
		assertEquals(View.VISIBLE, favoriteBadge.getVisibility());
		assertEquals("2", ((TextView) activity.findViewById(R.id.tvNewPlaylistCount)).getText().toString());

		tap(activity.findViewById(R.id.layoutPlaylist));
		// Opening a tab clears only that tab's badge: 3 new favorites stay shown until Favorites
		// opens.
		assertEquals(View.GONE, playlistBadge.getVisibility());
		assertEquals(View.VISIBLE, favoriteBadge.getVisibility());
		tap(activity.findViewById(R.id.layoutFavorite));
		assertEquals(View.GONE, favoriteBadge.getVisibility());

		SessionPrefs.setCountNewPlaylist(activity, 4);
		controller.pause().stop().destroy();
		// Destroying the activity resets the stored playlist count from 4 to 0.
		assertEquals(0, SessionPrefs.getCountNewPlaylist(activity));
	}

	/**
	 * Back on a tab's first screen opens the exit dialog, and the helper fails the test if it is
	 * not shown.
	 */
	private AlertDialog exitDialog() {
		activity.onBackPressed();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Opens the first local playlist's videos, then the first popular playlist, on the Top tab. */
	private void openAPlaylistInThePlaylistsTabThenInTheTopTab() {
		// Needs at least one stored playlist, since the first row of the Playlists tab is tapped.
		tap(activity.findViewById(R.id.layoutPlaylist));
		tapRow(rows(R.id.fragment_root_playlist, R.id.listView, 1), 0);
		tap(activity.findViewById(R.id.layoutFavorite));
		tap(view(R.id.fragment_root_top, R.id.topPlaylist));
		// The popular playlists load from the server, so the test waits for their adapter before
		// tapping.
		waitFor("the playlists", () -> ((ListView) view(R.id.fragment_root_top, R.id.listView)).getAdapter() instanceof PopularAdapter);
		tapRow(view(R.id.fragment_root_top, R.id.listView), 0);
	}

	@Test
	public void backClosesTheTabsOwnNewestScreenFirstThenOffersLikeShareMoreAndExit() {
		Playlist mine = new Playlist();
		mine.setName("Mine");
		new PlaylistManager(RuntimeEnvironment.getApplication()).insertPlaylist(mine);
		start();
		choose(rowOptions(rows(R.id.fragment_root_top, R.id.listView, 3), 0), 0);
		activity.onBackPressed();
		idle();
		assertTrue(top(R.id.fragment_root_top) instanceof TopFragment);
		// Back first pops the add screen without showing the exit dialog.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

		openAPlaylistInThePlaylistsTabThenInTheTopTab();
		tap(activity.findViewById(R.id.layoutPlaylist));
		activity.onBackPressed();
		idle();
		assertTrue(top(R.id.fragment_root_playlist) instanceof PlaylistFragment);
		// Back pops only the newest screen of the current tab, leaving the Top tab's detail screen
		// in place.
		assertTrue(top(R.id.fragment_root_top) instanceof PopularPlaylistDetailFragment);

		AlertDialog dialog = exitDialog();
		assertEquals("Please Select", shadowOf(dialog).getTitle().toString());
		choose(dialog, 0);
		// Like opens the store page of this package, the default of
		// SessionPrefs.getPackageNameLikeApp when nothing else is set.
		assertEquals("https://play.google.com/store/apps/details?id=com.music.easyplayerbest",
				shadowOf(activity).getNextStartedActivity().getDataString());
		choose(exitDialog(), 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Share goes through a system chooser, and More opens a developer page.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		choose(exitDialog(), 2);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith(
				"https://play.google.com/store/apps/developer?id="));

		// Exit closes the notification by broadcast, stops the player service and finishes the
		// activity.
		choose(exitDialog(), 3);
		assertEquals(1, broadcasts("NOTIFICATION_CLOSE").size());
		assertEquals(BabePlayerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRestoreByTheSystemStartsOverOnEachTabsFirstScreen() {
		Playlist mine = new Playlist();
		mine.setName("Mine");
		new PlaylistManager(RuntimeEnvironment.getApplication()).insertPlaylist(mine);
		start();
		openAPlaylistInThePlaylistsTabThenInTheTopTab();
		assertTrue(top(R.id.fragment_root_top) instanceof PopularPlaylistDetailFragment);

		Bundle state = new Bundle();
		// The saved state is passed to a new activity, as when the system recreates it after the
		// old one is destroyed.
		controller.saveInstanceState(state).pause().stop().destroy();
		controller = Robolectric.buildActivity(BabeMainActivity.class).setup(state);
		activity = controller.get();
		idle();
		// The screens that were open are not restored; each tab starts over on its first screen,
		// and the Top list loads again.
		assertTrue(top(R.id.fragment_root_top) instanceof TopFragment);
		assertTrue(top(R.id.fragment_root_playlist) instanceof PlaylistFragment);
		rows(R.id.fragment_root_top, R.id.listView, 3);
	}

	/**
	 * Window position of the drag handle, taken on the down event and reused for the moves that
	 * follow it.
	 */
	private final int[] handle = new int[2];

	/** A finger on the window: it goes down on the drag handle, then moves by dx, dy from there. */
	private void drag(int action, int dx, int dy) {
		if (action == MotionEvent.ACTION_DOWN) {
			activity.findViewById(R.id.imageDrag).getLocationInWindow(handle);
		}
		long now = SystemClock.uptimeMillis();
		// The offset of 4 pixels puts the touch inside the handle instead of on its corner; events
		// go through the decor view so that the app's own touch handling sees them.
		activity.getWindow().getDecorView().dispatchTouchEvent(
				MotionEvent.obtain(now, now, action, handle[0] + 4 + dx, handle[1] + 4 + dy, 0));
	}

	@Test
	public void theMiniPlayerFollowsTheFingerButNeverLeavesTheScreen() {
		start();
		playTopSong(0);
		View box = activity.findViewById(R.id.layoutDrag);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
		drag(MotionEvent.ACTION_DOWN, 0, 0);
		drag(MotionEvent.ACTION_MOVE, -10, -10);
		// On the player tab the box fills the tab, so a drag leaves its right margin at 0.
		assertEquals(0, params.rightMargin);
		drag(MotionEvent.ACTION_UP, -10, -10);

		tap(activity.findViewById(R.id.layoutFavorite));
		idle();
		int right = params.rightMargin;
		int bottom = params.bottomMargin;
		drag(MotionEvent.ACTION_DOWN, 0, 0);
		drag(MotionEvent.ACTION_MOVE, -30, -20);
		// Margins are counted from the right and bottom, so moving the finger left by 30 and up by
		// 20 raises them by 30 and 20.
		assertEquals(right + 30, params.rightMargin);
		assertEquals(bottom + 20, params.bottomMargin);
		drag(MotionEvent.ACTION_MOVE, -5000, 5000);
		// A move that would take the box off the screen is not applied; the margins keep their
		// last values.
		assertEquals(right + 30, params.rightMargin);
		assertEquals(bottom + 20, params.bottomMargin);
	}

	@Test
	public void volumeKeysReachThePlayerAndAreConsumed() {
		start();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Volume keys return true, so the system does not also handle them.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		idle();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Each key step changes the music stream by one, and the player's volume bar follows it.
		assertEquals(6, ((SeekBar) playing().getView().findViewById(R.id.sbVolume)).getProgress());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		idle();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void theLaunchRequestsTheInterstitialOnlyWhenTheSettingIsOne() {
		// Written with commit before start() so that the launch reads 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("session_prefs", Context.MODE_PRIVATE).edit()
				.putInt("show_admob", 1).commit();
		start();
		// A value of 1 requests the AdMob interstitial, whose failed load is logged under this tag
		// in the test environment; the Top tab still comes up.
		assertFalse(ShadowLog.getLogsForTag("onAdFailedToLoad()").isEmpty());
		assertTrue(top(R.id.fragment_root_top) instanceof TopFragment);
	}

	@Test
	public void theLaunchUsesStartAppForAnyOtherSetting() {
		start();
		// With no setting stored the value is 0, so no AdMob request is made and nothing is logged
		// under that tag.
		assertTrue(ShadowLog.getLogsForTag("onAdFailedToLoad()").isEmpty());
		assertTrue(top(R.id.fragment_root_top) instanceof TopFragment);
	}

	@Test
	public void landscapeOnThePlayerTabHidesTheTabBar() {
		start();
		// Landscape hides the tab bar only while the player tab is open, so that tab is opened
		// first.
		tap(activity.findViewById(R.id.layoutPlaying));
		View tabBar = activity.findViewById(R.id.layoutTab);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		idle();
		assertEquals(View.GONE, tabBar.getVisibility());
		Configuration portrait = new Configuration(landscape);
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(portrait);
		// Back in portrait the tab bar shows again at once, with no idling needed.
		assertEquals(View.VISIBLE, tabBar.getVisibility());
	}

	@Test
	public void refreshReloadsTheStoredVideosAndCloseFinishes() {
		start();
		VideoYoutube video = new VideoYoutube();
		video.setVideoId("stored");
		new VideoManager(activity).insertVideo(video);
		// The count before the broadcast is kept, because other broadcasts of the same action may
		// already have been sent during start().
		int notified = broadcasts("NOTIFY_ALL_VIDEO").size();
		activity.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
		waitFor("the videos to reload", () -> broadcasts("NOTIFY_ALL_VIDEO").size() > notified);
		// The reload reads the database on another thread, so the test waits for its notify
		// broadcast before checking the activity's list.
		assertEquals("stored", activity.videos.get(0).getVideoId());

		activity.sendBroadcast(new Intent("us.music.player.action.NOTIFICATION_CLOSE"));
		idle();
		assertTrue(activity.isFinishing());
	}
}
