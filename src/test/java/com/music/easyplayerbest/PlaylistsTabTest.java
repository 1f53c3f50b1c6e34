/*
 * Drives the playlists tab: the local playlists stored through PlaylistManager and VideoManager,
 * their video lists, and the genre lists fetched from the test server. saved() writes fixtures
 * straight into the store before start(), so the tab loads them on opening. Tests then tap rows,
 * call list callbacks by hand and check both the screen and the store. Back is checked to pop the
 * tab's fragments in stack order.
 */
package com.music.easyplayerbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.music.easyplayerbest.database2.PlaylistManager;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.fragment.AddToPlaylistFragment;
import com.music.easyplayerbest.fragment.YoutubePlaylistDetailFragment;
import com.music.easyplayerbest.fragment.PlaylistFragment;
import com.music.easyplayerbest.fragment.PlaylistVideosFragment;
import com.music.easyplayerbest.fragment.Top100Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PlaylistsTabTest extends AppTest {
	private static final int PLAYLISTS = R.id.fragment_root_playlist;

	/** Stores a playlist with videos of the given lengths in seconds, ids name + "1"... */
	private Playlist saved(String name, int... seconds) {
		// The playlist's id comes from insertPlaylist's return value. It must be set before the
		// videos are linked to the playlist.
		PlaylistManager playlists = new PlaylistManager(RuntimeEnvironment.getApplication());
		Playlist playlist = new Playlist();
		playlist.setName(name);
		playlist.setId(playlists.insertPlaylist(playlist));
		List<VideoYoutube> videos = new ArrayList<VideoYoutube>();
		// With no lengths given, the playlist stays empty. Three lengths under "Mix" give ids
		// Mix1..Mix3 and titles "Mix 1".."Mix 3".
		for (int i = 0; i < seconds.length; i++) {
			VideoYoutube video = new VideoYoutube();
			video.setVideoId(name + (i + 1));
			video.setTitle(name + " " + (i + 1));
			video.setDuration(seconds[i]);
			videos.add(video);
		}
		new VideoManager(RuntimeEnvironment.getApplication()).addVideosToPlaylist(videos, playlist);
		return playlist;
	}

	/**
	 * Taps the tab at the bottom, then waits until the playlists list shows the given row count.
	 */
	private ListView openTab(int rows) {
		start();
		tap(activity.findViewById(R.id.layoutPlaylist));
		return rows(PLAYLISTS, R.id.listView, rows);
	}

	private String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(text(list, i, R.id.tvTitle));
		}
		return titles;
	}

	@Test
	public void listsThePlaylistsNewestFirstAndReloadsOnRefresh() {
		saved("Old", 10);
		saved("New", 10, 20);
		ListView list = openTab(2);
		// Playlists show newest first, and each row counts its videos: "New" holds two.
		assertEquals(List.of("New", "Old"), titles(list));
		assertEquals("2", text(list, 0, R.id.playlist_count));
		saved("Newest");
		// The refresh broadcast makes the open tab reload from the store, which puts the newest
		// playlist on top.
		activity.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
		waitFor("the reload", () -> list.getAdapter().getCount() == 3);
		assertEquals("Newest", text(list, 0, R.id.tvTitle));
	}

	private DragSortListView openVideos(int rows) {
		tapRow(view(PLAYLISTS, R.id.listView), 0);
		assertTrue(top(PLAYLISTS) instanceof PlaylistVideosFragment);
		return (DragSortListView) rows(PLAYLISTS, R.id.listViewVideo, rows);
	}

	private String summary() {
		return ((TextView) view(PLAYLISTS, R.id.tvCountSong)).getText() + " " + ((TextView) view(PLAYLISTS, R.id.tvTotalTime)).getText();
	}

	@Test
	public void aPlaylistShowsItsCountAndTimeAndPlaysFromAVideoOrAtRandom() {
		saved("Mix", 100, 200);
		openTab(1);
		ListView videos = openVideos(2);
		// 100 + 200 seconds gives 300 s, shown as 5:00.
		assertEquals("2 videos 5:00", summary());
		// Videos also list newest first, so row 1 of "Mix" is Mix1. The play broadcast carries the
		// whole list and the tapped position.
		tapRow(videos, 1);
		Intent play = broadcasts("SET_LIST").get(0);
		assertEquals(1, play.getIntExtra("pos", -1));
		assertEquals("Mix1", play.<VideoYoutube>getParcelableArrayListExtra("list").get(1).getVideoId());
		// The description stays null both in the broadcast list and in the stored videos.
		assertNull(play.<VideoYoutube>getParcelableArrayListExtra("list").get(1).getDescription());
		assertNull(new VideoManager(activity).getAllVideos().get(0).getDescription());

		// Tapping the count/time area plays the playlist from a random position, which can only be
		// 0 or 1 here. The pager then moves to item 4.
		tap(activity.findViewById(R.id.layoutPlaylist));
		tap(view(PLAYLISTS, R.id.layout_count_time));
		int random = broadcasts("SET_LIST").get(1).getIntExtra("pos", -1);
		assertTrue(random == 0 || random == 1);
		assertEquals(4, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void oneVideoAndNoVideoAreCountedInTheSingular() {
		saved("None");
		saved("One", 65);
		openTab(2);
		openVideos(1);
		// 65 s shows as 1:05. Both one and zero videos use the singular word.
		assertEquals("1 video 1:05", summary());
		activity.onBackPressed();
		idle();
		// "One" was saved after "None", so "None" sits at row 1.
		tapRow(view(PLAYLISTS, R.id.listView), 1);
		waitFor("the summary", () -> summary().equals("0 video 0:00"));
	}

	@Test
	public void aDropKeepsTheOrderDeleteRemovesForGoodAndAFlingTakesTheRowOff() {
		Playlist mix = saved("Mix", 10, 20, 30);
		// "Shared" gets the same three videos, so the test can check that reordering "Mix" leaves
		// the other playlist's order alone.
		Playlist shared = new Playlist();
		shared.setName("Shared");
		shared.setId(new PlaylistManager(RuntimeEnvironment.getApplication()).insertPlaylist(shared));
		VideoManager store = new VideoManager(RuntimeEnvironment.getApplication());
		store.addVideosToPlaylist(store.getPlaylistVideos(mix), shared);
		openTab(2);
		tapRow(view(PLAYLISTS, R.id.listView), 1);
		DragSortListView videos = (DragSortListView) rows(PLAYLISTS, R.id.listViewVideo, 3);
		assertEquals(List.of("Mix 3", "Mix 2", "Mix 1"), titles(videos));
		// Moving row 0 to 2 turns [Mix 3, Mix 2, Mix 1] into [Mix 2, Mix 1, Mix 3]. The store is
		// written in the background, hence the wait for Mix2 to come first.
		videos.moveItem(0, 2);
		idle();
		assertEquals(List.of("Mix 2", "Mix 1", "Mix 3"), titles(videos));
		waitFor("the stored order", () -> titles(videos).equals(List.of("Mix 2", "Mix 1", "Mix 3"))
				&& store.getPlaylistVideos(mix).get(0).getVideoId().equals("Mix2"));
		assertEquals(3, store.getPlaylistVideos(mix).size());
		List<String> sharedOrder = new ArrayList<String>();
		for (VideoYoutube video : store.getPlaylistVideos(shared)) {
			sharedOrder.add(video.getVideoId());
		}
		assertEquals(List.of("Mix1", "Mix2", "Mix3"), sharedOrder);

		// Option 0 of the row menu deletes the row's video, here Mix 2, from the playlist in the
		// store as well.
		choose(rowOptions(videos, 0), 0);
		waitFor("the deletion", () -> titles(videos).equals(List.of("Mix 1", "Mix 3")));
		assertEquals(2, new VideoManager(activity).getPlaylistVideos(mix).size());

		// removeItem plays the fling's removal. A second of looper time lets it finish before the
		// rows are read.
		videos.removeItem(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of("Mix 3"), titles(videos));
	}

	private void longPress(ListView list, int position, int item) {
		// The long-click listener is called directly with a null view, then the chosen menu item
		// is picked from the dialog it opens.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), item);
	}

	private void rename(ListView list, int position, String name) {
		// Menu item 0 opens a name dialog. Its text is set and confirmed.
		longPress(list, position, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void aLongPressRenamesOrDeletesAPlaylist() {
		saved("Other");
		Playlist mix = saved("Mix", 10);
		ListView list = openTab(2);
		// A blank name is refused with a toast. "Other" is refused because another playlist holds
		// it, so the list stays unchanged.
		rename(list, 0, "  ");
		assertEquals("Fail! Playlist name is not null", ShadowToast.getTextOfLatestToast());
		rename(list, 0, "Other");
		waitFor("the reload", () -> titles(list).equals(List.of("Mix", "Other")));
		rename(list, 0, "Party");
		waitFor("the new name", () -> titles(list).equals(List.of("Party", "Other")));
		// The apostrophe is stored as a space. The second rename, of "Other" to the same name, is
		// refused, so only one playlist shows "It s".
		rename(list, 0, "It's");
		rename(list, 1, "It's");
		waitFor("one name with the quote as a space", () -> titles(list).equals(List.of("It s", "Other")));

		// Menu item 1 deletes the playlist. Its video list then reads back as null.
		longPress(list, 0, 1);
		waitFor("the deletion", () -> titles(list).equals(List.of("Other")));
		assertNull(new VideoManager(activity).getPlaylistVideos(mix));
	}

	@Test
	public void aGenreOpensItsChannelsPlaylistsAndTheirVideos() {
		// Each answered playlist has an id of "PL" plus the request's start value, so the ids show
		// how paging advanced. The video route returns videos 1..20 for start=1 and 21..40
		// otherwise.
		server.route("/channel/playlists", uri -> TestData.feed(TestData.playlist("PL" + uri.getQuery().split("start=")[1]
				.split("&")[0], "Genre list", "2012-02-03")));
		server.route("/playlist/videos", uri -> TestData.videos("g", uri.getQuery().contains("start=1&") ? 1 : 21, 20));
		start();
		tap(activity.findViewById(R.id.layoutPlaylist));
		ListView genres = view(PLAYLISTS, R.id.listViewGenre);
		assertEquals("Pop", text(genres, 1, R.id.tvTitle));
		assertTrue(genres.getAdapter().getView(1, null, genres).findViewById(R.id.imageThumb) instanceof ImageView);
		tapRow(genres, 1);
		assertTrue(top(PLAYLISTS) instanceof Top100Fragment);
		ListView playlists = rows(PLAYLISTS, R.id.listView, 1);
		assertEquals("GET /channel/playlists?id=UCE80FOXpJydkkMo-BYoJdEg&start=1&max=20 ", server.requestsTo("/channel/playlists").get(0));
		Top100Fragment genre = (Top100Fragment) top(PLAYLISTS);
		// The fragment's scroll callbacks are called by hand with every row visible, then the list
		// goes idle, which asks for the next page. Start is one past the rows loaded: one playlist
		// gives start=2, and 20 videos give start=21.
		genre.onScroll(playlists, 0, playlists.getCount(), playlists.getCount());
		genre.onScrollStateChanged(playlists, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the next page", () -> server.requestsTo("/channel/playlists").size() == 2);
		assertTrue(server.requestsTo("/channel/playlists").get(1).contains("&start=2&"));

		tapRow(playlists, 0);
		assertTrue(top(PLAYLISTS) instanceof YoutubePlaylistDetailFragment);
		ListView videos = rows(PLAYLISTS, R.id.listViewVideo, 20);
		YoutubePlaylistDetailFragment detail = (YoutubePlaylistDetailFragment) top(PLAYLISTS);
		detail.onScroll(videos, 0, videos.getCount(), videos.getCount());
		detail.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the next videos", () -> videos.getAdapter().getCount() >= 40);
		assertEquals("GET /playlist/videos?id=PL1&start=21&max=20 ", server.requestsTo("/playlist/videos").get(1));

		// Option 0 of a video row sends one ADD_TO_PLAYLIST_TOP100 broadcast and opens the add
		// screen in this tab.
		choose(rowOptions(videos, 0), 0);
		assertEquals(1, broadcasts("ADD_TO_PLAYLIST_TOP100").size());
		assertTrue(top(PLAYLISTS) instanceof AddToPlaylistFragment);
		activity.onBackPressed();
		idle();
		assertTrue(top(PLAYLISTS) instanceof YoutubePlaylistDetailFragment);
		activity.onBackPressed();
		idle();
		assertTrue(top(PLAYLISTS) instanceof Top100Fragment);
		activity.onBackPressed();
		idle();
		assertTrue(top(PLAYLISTS) instanceof PlaylistFragment);
		// At the tab's root, Back opens the exit dialog instead of finishing.
		activity.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}
}
