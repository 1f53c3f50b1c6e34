/*
 * Drives the Top tab against the local server: the first load of country 238's top songs, changing
 * country from the flag dialog, browsing popular playlists and their videos, saving or removing a
 * copy of a playlist with name conflicts, playing a song, and the row options menu. Each test
 * starts the activity itself, so a route set before start() shapes the first load. Asynchronous
 * results are awaited through waitFor conditions on views, the database or the request log.
 */
package com.music.easyplayerbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.music.easyplayerbest.adapter.PopularAdapter;
import com.music.easyplayerbest.database2.PlaylistManager;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.fragment.AddToPlaylistFragment;
import com.music.easyplayerbest.fragment.PopularPlaylistDetailFragment;
import com.music.easyplayerbest.fragment.TopFragment;
import com.music.easyplayerbest.util.SessionPrefs;
import com.music.easyplayerbest.util.StoragePaths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class TopTabTest extends AppTest {
	private static final int TOP = R.id.fragment_root_top;

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnTheTopSongsOfCountry238() throws Exception {
		// The latch holds the /top answer on a server thread so the loading layout can be checked
		// before data arrives; countDown releases it.
		CountDownLatch answer = new CountDownLatch(1);
		server.route("/top", uri -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			return TestData.topSongs("t", 2);
		});
		start();
		assertEquals(View.VISIBLE, view(TOP, R.id.layoutLoading).getVisibility());
		answer.countDown();
		ListView list = rows(TOP, R.id.listView, 2);
		assertEquals(View.GONE, view(TOP, R.id.layoutLoading).getVisibility());
		// The trailing space is the empty body, and 238 is the country asked for on a first start.
		assertEquals("GET /top?country=238 ", server.requests.get(0));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Song t2", text(row, R.id.tvTitle));
		// viewCount 2000 from TestData is shown with a thousands separator.
		assertEquals("2,000", text(row, R.id.tvView));
		assertEquals("Singer 2", text(row, R.id.tvPublisher));
		assertEquals("3:02", text(row, R.id.tvDuration));
	}

	@Test
	public void theCountryDialogReloadsForAnotherCountryOnly() {
		start();
		rows(TOP, R.id.listView, 3);
		// Switching to the playlist segment first lets the reload also prove that the song segment
		// is checked again.
		tap(view(TOP, R.id.topPlaylist));
		ImageView flag = view(TOP, R.id.imageCountry);
		tap(flag);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView countries = dialog.findViewById(R.id.listViewCountry);
		// Row 1 of the country list is country 237 with the GB flag, as the next checks show.
		tapRow(countries, 1);
		waitFor("the songs of 237", () -> server.requestsTo("/top").contains("GET /top?country=237 "));
		assertEquals(R.id.topSong, ((RadioGroup) view(TOP, R.id.radioGroup)).getCheckedRadioButtonId());
		assertEquals(R.drawable.flag_gb, shadowOf(flag.getDrawable()).getCreatedFromResId());
		assertFalse(dialog.isShowing());

		// The load that the segment change starts is cancelled, but its request may still come.
		settle();
		// Counted only after settle(), so a late request from the cancelled load is not included;
		// choosing 237 again must close the dialog without a new /top request.
		int requests = server.requestsTo("/top").size();
		tap(flag);
		tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.listViewCountry), 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(requests, server.requestsTo("/top").size());
	}

	/**
	 * Opens the popular list from a fresh start, checks the first row against TestData.popular(),
	 * then taps the given row and returns the detail view's video list; position 0 is Hits (id 7),
	 * position 1 is Chill (id 8).
	 */
	private ListView openPopular(int position) {
		start();
		rows(TOP, R.id.listView, 3);
		tap(view(TOP, R.id.topPlaylist));
		waitFor("the playlists", () -> ((ListView) view(TOP, R.id.listView)).getAdapter() instanceof PopularAdapter);
		ListView playlists = view(TOP, R.id.listView);
		View row = playlists.getAdapter().getView(0, null, playlists);
		assertEquals("Hits", text(row, R.id.tvTitle));
		assertEquals("12", text(row, R.id.tvCount));
		assertEquals("2015-03-07", text(row, R.id.tvPublished));
		tapRow(playlists, position);
		assertTrue(top(TOP) instanceof PopularPlaylistDetailFragment);
		return view(TOP, R.id.listViewVideo);
	}

	@Test
	public void aPopularPlaylistOpensWithItsVideosOrItsEmptyView() {
		// Playlist videos come from /top with the playlist id as country, so this answers three
		// songs for id 7 and none for id 8.
		server.route("/top", uri -> TestData.topSongs("p", uri.getQuery().endsWith("=8") ? 0 : 3));
		openPopular(0);
		rows(TOP, R.id.listViewVideo, 3);
		// Index 1, because index 0 is the start-up request for country 238.
		assertEquals("GET /top?country=7 ", server.requestsTo("/top").get(1));
		// Back sent through onKeyDown must be reported as handled and must pop the detail view.
		assertTrue(activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
		idle();
		assertTrue(top(TOP) instanceof TopFragment);

		// Row 1 is Chill, whose empty answer must bring up the no-video layout.
		tapRow(view(TOP, R.id.listView), 1);
		waitFor("the empty view", () -> view(TOP, R.id.layoutNoVideo).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anEmptyAnswerForThePlaylistsIsAskedAgainOnTheNextVisit() {
		// The first visit gets no playlists; after leaving the segment and coming back, a second
		// /popular request must bring the two playlists, so the empty answer is not kept.
		server.answer("/popular", "{\"popular\":[]}");
		start();
		rows(TOP, R.id.listView, 3);
		tap(view(TOP, R.id.topPlaylist));
		waitFor("the empty answer", () -> ((ListView) view(TOP, R.id.listView)).getAdapter() instanceof PopularAdapter);
		server.answer("/popular", TestData.popular());
		tap(view(TOP, R.id.topSong));
		rows(TOP, R.id.listView, 3);
		tap(view(TOP, R.id.topPlaylist));
		waitFor("the playlists", () -> ((ListView) view(TOP, R.id.listView)).getAdapter() instanceof PopularAdapter
				&& ((ListView) view(TOP, R.id.listView)).getAdapter().getCount() == 2);
		// Exactly one request for each visit to the playlist segment.
		assertEquals(2, server.requestsTo("/popular").size());
	}

	private void tapAdd() {
		tap(view(TOP, R.id.playlist_fragment_add_playlist));
	}

	/** The dialog on screen. */
	private AlertDialog dialog() {
		// The assertion makes sure the dialog returned is the one on screen and not an earlier one
		// already dismissed.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void savingAPopularPlaylistStoresItThenRemovesIt() {
		openPopular(0);
		rows(TOP, R.id.listViewVideo, 3);
		tapAdd();
		// The copy is awaited through the button label, which changes to Remove Playlist once it
		// is stored.
		waitFor("the copy", () -> "Remove Playlist".equals(((Button) view(TOP, R.id.playlist_fragment_add_playlist)).getText()));
		assertEquals("This Playlist added as: Hits", ShadowToast.getTextOfLatestToast());
		PlaylistManager playlists = new PlaylistManager(activity);
		Playlist saved = playlists.getPlaylistByName("Hits");
		// The stored copy holds all three videos of Hits, and the new-playlist counter makes the
		// Playlist tab's badge visible.
		assertEquals(3, new VideoManager(activity).getPlaylistVideos(saved).size());
		assertEquals(1, SessionPrefs.getCountNewPlaylist(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPlaylistCount).getVisibility());
		ListView local = rows(R.id.fragment_root_playlist, R.id.listView, 1);
		assertEquals("3", text(local.getAdapter().getView(0, null, local), R.id.playlist_count));

		// A second tap on the same button deletes the stored copy.
		tapAdd();
		waitFor("the removal", () -> "Add as Playlist".equals(((Button) view(TOP, R.id.playlist_fragment_add_playlist)).getText()));
		assertNull(playlists.getPlaylistByName("Hits"));
	}

	@Test
	public void aTakenNameAsksForAnotherAndRefusesABlankOne() {
		Playlist taken = new Playlist();
		taken.setName("Hits");
		// A local playlist already named Hits forces the name-conflict dialog.
		new PlaylistManager(RuntimeEnvironment.getApplication()).insertPlaylist(taken);
		openPopular(0);
		rows(TOP, R.id.listViewVideo, 3);
		tapAdd();
		assertEquals("Hits Playlist already exists", shadowOf(dialog()).getTitle().toString());
		// OK on the conflict dialog opens a name prompt; OK there with the field left blank is
		// refused with a toast.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Fail! Playlist name is not null", ShadowToast.getTextOfLatestToast());

		tapAdd();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((EditText) shadowOf(dialog()).getView()).setText("Hits 2");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the copy", () -> new PlaylistManager(activity).getPlaylistByName("Hits 2") != null);
	}

	@Test
	public void tappingASongPlaysTheListFromIt() {
		start();
		tapRow(rows(TOP, R.id.listView, 3), 1);
		// The first SET_LIST intent carries the whole list of three and the tapped position.
		Intent list = broadcasts("SET_LIST").get(0);
		assertEquals(1, list.getIntExtra("pos", -1));
		assertEquals(3, list.<VideoYoutube>getParcelableArrayListExtra("list").size());
		// Page 4 is the Playing tab, the last of the five.
		assertEquals(4, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
		waitFor("the song to load",
				() -> "Song t2".equals(((TextView) playing().getView().findViewById(R.id.tvTitle)).getText().toString()));
	}

	@Test
	public void rowOptionsAddToAPlaylistDeleteTheCachedFileOrCancel() throws Exception {
		start();
		ListView list = rows(TOP, R.id.listView, 3);
		// Row 0 (id t1) is stored with a like count of 1 and given a file in the music folder, so
		// the delete option has something to remove.
		VideoYoutube cached = (VideoYoutube) list.getAdapter().getItem(0);
		cached.setLikeCount(1);
		new VideoManager(activity).insertVideo(cached);
		File file = new File(StoragePaths.musicTubePath + "t1.mp4");
		assertTrue(file.createNewFile());

		AlertDialog options = rowOptions(list, 0);
		assertEquals("Delete on memory", shadowOf(options).getItems()[1].toString());
		// Item 1 must delete the file, reset the stored like count to 0 and confirm with a toast.
		choose(options, 1);
		assertFalse(file.exists());
		assertEquals(0, new VideoManager(activity).getVideoById("t1").getLikeCount());
		assertEquals("This video is deleted cache", ShadowToast.getTextOfLatestToast());

		options = rowOptions(list, 0);
		// Item 2 only closes the menu; item 0 on row 2 opens AddToPlaylistFragment in the Top
		// container, which Back then pops.
		choose(options, 2);
		assertFalse(options.isShowing());
		choose(rowOptions(list, 2), 0);
		assertTrue(top(TOP) instanceof AddToPlaylistFragment);
		activity.onBackPressed();
		idle();
		assertTrue(top(TOP) instanceof TopFragment);
	}
}
