/*
 * Drives the history tab through the whole app, started by AppTest against its local server and
 * fresh database. Most tests seed the history with played(), which stores videos straight through
 * VideoManager, then open the tab with openHistory() and act on rows through the options dialog
 * that options() opens. The add-to-playlist screen opens inside the history tab's container and
 * gives way to FavoriteFragment, which these tests treat as that tab's first screen. Assertions
 * read both the shown rows, through titles(), and the stored queue or playlists, so each test
 * checks the screen and the database together.
 */
package com.music.easyplayerbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.music.easyplayerbest.database2.PlaylistManager;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.fragment.AddToPlaylistFragment;
import com.music.easyplayerbest.fragment.FavoriteFragment;
import com.music.easyplayerbest.util.SessionPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HistoryTest extends AppTest {
	private static final int HISTORY = R.id.fragment_root_history;

	/** Stores the videos as the player does when each starts, the last one newest. */
	private void played(String... ids) {
		// Each id is first inserted as a video and then appended, and the appended entries are
		// what the history tab lists; a repeated id is inserted and appended again.
		VideoManager videos = new VideoManager(RuntimeEnvironment.getApplication());
		for (String id : ids) {
			VideoYoutube video = new VideoYoutube();
			video.setVideoId(id);
			video.setTitle("Title " + id);
			videos.insertVideo(video);
			videos.appendVideo(video);
		}
	}

	/**
	 * Starts the app itself, so the videos must be stored by played() before this call to be
	 * listed.
	 */
	private DragSortListView openHistory(int rows) {
		start();
		tap(activity.findViewById(R.id.layoutHistory));
		return (DragSortListView) rows(HISTORY, R.id.listViewVideo, rows);
	}

	/**
	 * Builds each row through the adapter rather than reading the ListView's children, because
	 * under the test runner the list need not have laid out any child views.
	 */
	private List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString());
		}
		return titles;
	}

	@Test
	public void listsThePlayedVideosNewestFirst() {
		start();
		// Before anything has played, the tab shows its empty-state layout.
		assertEquals(View.VISIBLE, view(HISTORY, R.id.layoutNoVideo).getVisibility());
		playTopSong(0);
		// Waits for the first song to reach the history before skipping on, so that the two
		// entries arrive in a known order.
		rows(HISTORY, R.id.listViewVideo, 1);
		tap(playing().getView().findViewById(R.id.btnNext));
		ListView list = rows(HISTORY, R.id.listViewVideo, 2);
		// Song t1 played first and t2 second, so t2 is listed first.
		assertEquals(List.of("Song t2", "Song t1"), titles(list));
		assertEquals(View.GONE, view(HISTORY, R.id.layoutNoVideo).getVisibility());
	}

	private AlertDialog options(ListView list, int position) {
		AlertDialog dialog = rowOptions(list, position);
		// Item 4 is a hint rather than an action, and the tests use this to check that the dialog
		// shown is the history row dialog.
		assertEquals("Long click to change order", shadowOf(dialog).getItems()[4].toString());
		return dialog;
	}

	@Test
	public void rowOptionsDeleteOneOrAllAndAddToAPlaylist() {
		played("a", "b", "c");
		DragSortListView list = openHistory(3);
		// Rows are c, b, a, so position 1 is b, and item 1 deletes that one row.
		choose(options(list, 1), 1);
		waitFor("b to go", () -> titles(list).equals(List.of("Title c", "Title a")));
		assertEquals("This video is removed from favorites", ShadowToast.getTextOfLatestToast());

		AlertDialog dialog = options(list, 0);
		// Choosing the hint only closes the dialog; nothing else is checked to change.
		choose(dialog, 4);
		assertFalse(dialog.isShowing());
		// Item 0 opens the add screen over the history list in the same container, and back
		// returns to FavoriteFragment.
		choose(options(list, 0), 0);
		assertTrue(top(HISTORY) instanceof AddToPlaylistFragment);
		activity.onBackPressed();
		idle();
		assertTrue(top(HISTORY) instanceof FavoriteFragment);

		choose(options(list, 0), 2);
		waitFor("the empty history", () -> view(HISTORY, R.id.layoutNoVideo).getVisibility() == View.VISIBLE);
		// After item 2 empties the history, the stored queue is null, not an empty list.
		assertEquals(null, new VideoManager(activity).getVideoQueue());
	}

	@Test
	public void aDropKeepsTheNewOrderAndAFlingTakesTheRowOff() {
		played("a", "b", "c");
		DragSortListView list = openHistory(3);
		// Rows are c, b, a; moving row 0 to position 2 gives b, a, c.
		list.moveItem(0, 2);
		idle();
		assertEquals(List.of("Title b", "Title a", "Title c"), titles(list));
		activity.sendBroadcast(new Intent("us.music.player.action.UPDATE_HISTORY"));
		// The broadcast makes the tab reload from the database, so b first in the stored queue
		// shows that the drop was saved rather than only shown.
		waitFor("the reload", () -> new VideoManager(activity).getVideoQueue().get(0).getVideoId().equals("b"));
		idle();
		assertEquals(List.of("Title b", "Title a", "Title c"), titles(view(HISTORY, R.id.listViewVideo)));

		// Removes a, the middle row; the clock is moved on a second so that delayed work the list
		// posts for the removal runs before the check.
		list.removeItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of("Title b", "Title c"), titles(list));
	}

	@Test
	public void tappingAVideoPlaysTheHistoryFromIt() {
		played("a", "b");
		// Rows are b, a, so row 1 is a.
		tapRow(openHistory(2), 1);
		Intent play = broadcasts("SET_LIST").get(0);
		// The play request carries the whole history with the tapped position, and the pager
		// switches to tab 4, the player.
		assertEquals(1, play.getIntExtra("pos", -1));
		assertEquals("a", play.<VideoYoutube>getParcelableArrayListExtra("list").get(1).getVideoId());
		assertEquals(4, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void theAddScreenClosesOnBackOnATabChangeAndByItsBackControl() {
		played("a");
		ListView list = openHistory(1);
		choose(options(list, 0), 0);
		// The first back closes the add screen; the second, on the tab's first screen, shows the
		// exit dialog.
		activity.onBackPressed();
		idle();
		assertTrue(top(HISTORY) instanceof FavoriteFragment);
		activity.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

		choose(options(list, 0), 0);
		// Switching tabs also closes the add screen.
		tap(activity.findViewById(R.id.layoutPlaylist));
		assertTrue(top(HISTORY) instanceof FavoriteFragment);

		choose(options(list, 0), 0);
		tap(view(HISTORY, R.id.playlist_fragment_back_button));
		assertTrue(top(HISTORY) instanceof FavoriteFragment);
	}

	@Test
	public void theAddScreenAddsTheVideoToAPlaylistOnce() {
		played("a");
		Playlist mine = new Playlist();
		// The playlist is stored before the app starts, so the add screen lists it as its only
		// row.
		mine.setName("Mine");
		new PlaylistManager(RuntimeEnvironment.getApplication()).insertPlaylist(mine);
		choose(options(openHistory(1), 0), 0);
		// The add screen reuses the listViewVideo id for its list of playlists.
		ListView playlists = rows(HISTORY, R.id.listViewVideo, 1);
		tapRow(playlists, 0);
		assertEquals("This video added to Mine", ShadowToast.getTextOfLatestToast());
		// Adding counts one new playlist entry, which feeds the Playlists tab badge.
		assertEquals(1, SessionPrefs.getCountNewPlaylist(activity));
		waitFor("the count", () -> "1".equals(((TextView) ((ListView) view(HISTORY, R.id.listViewVideo)).getAdapter()
				.getView(0, null, playlists).findViewById(R.id.playlist_count)).getText().toString()));
		// The Playlists tab shows the same count, so it is refreshed without being opened.
		ListView tab = rows(R.id.fragment_root_playlist, R.id.listView, 1);
		waitFor("the Playlists tab", () -> "1".equals(((TextView) tab.getAdapter().getView(0, null, tab)
				.findViewById(R.id.playlist_count)).getText().toString()));

		tapRow(playlists, 0);
		// A second tap on the same playlist leaves it unchanged and reports that the video is
		// already in it.
		assertEquals("This video is exist in Mine", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoPlaylistTheAddScreenCreatesOneByName() {
		played("a");
		choose(options(openHistory(1), 0), 0);
		// With no playlist stored, the add screen shows its empty-state layout and offers to
		// create one.
		waitFor("no playlist", () -> view(HISTORY, R.id.layoutNoVideo).getVisibility() == View.VISIBLE);
		tap(view(HISTORY, R.id.playlist_fragment_add_playlist));
		AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming an empty name creates nothing and shows a failure toast.
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Fail! Playlist name is not null", ShadowToast.getTextOfLatestToast());

		tap(view(HISTORY, R.id.playlist_fragment_add_playlist));
		name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(name).getView()).setText(" New one ");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The name is trimmed, so " New one " creates and reports "New one".
		assertEquals("This video added to New one", ShadowToast.getTextOfLatestToast());
		Playlist created = new PlaylistManager(activity).getPlaylistByName("New one");
		assertEquals("a", new VideoManager(activity).getPlaylistVideos(created).get(0).getVideoId());
	}
}
