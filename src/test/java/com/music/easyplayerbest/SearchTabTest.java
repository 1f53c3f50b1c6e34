/*
 * Drives the search tab: suggestions and keyword history while typing, then video, playlist and
 * channel searches, paging, ordering, and opening results. answers() routes each server path
 * before every test; some routes build their replies from the request query, so the asserts can
 * tell pages and ids apart. The results list carries an extra header or footer view, so its
 * adapter is a HeaderViewListAdapter and counts one row more than the results.
 */
package com.music.easyplayerbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.music.easyplayerbest.adapter.PlaylistSearchAdapter;
import com.music.easyplayerbest.adapter.SearchAdapter;
import com.music.easyplayerbest.adapter.SearchResultAdapter;
import com.music.easyplayerbest.database2.PlaylistManager;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.fragment.AddToPlaylistFragment;
import com.music.easyplayerbest.fragment.YoutubePlaylistDetailFragment;
import com.music.easyplayerbest.fragment.SearchFragment;
import com.music.easyplayerbest.fragment.Top100Fragment;
import com.music.easyplayerbest.util.SessionPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SearchTabTest extends AppTest {
	private static final int SEARCH = R.id.fragment_root_search;

	@Before
	public void answers() {
		// "none" gets an empty suggestion list. Any other query gets two suggestions built from
		// the text after "q=", the second holding an HTML-escaped ampersand.
		server.route("/suggest", uri -> uri.getQuery().equals("q=none") ? "[\"none\",[]]"
				: "[\"q\",[[\"" + uri.getQuery().substring(2) + " one\"],[\"" + uri.getQuery().substring(2) + " &amp; two\"]]]");
		// Start=1 answers videos 1..20; any later page answers three videos from 21.
		server.route("/search/videos", uri -> uri.getQuery().contains("start=1&") ? TestData.videos("v", 1, 20)
				: TestData.videos("v", 21, 3));
		server.route("/search/playlists", uri -> TestData.feed(TestData.playlist("PL" + uri.getQuery().split("start=")[1].split("&")[0],
				"Playlist", "2014-05-06T10:00:00.000Z")));
		server.route("/playlist/videos", uri -> TestData.videos("p", 1, 2));
		server.route("/search/channels", uri -> TestData.feed(TestData.channel("UCx", "Channel X")));
		server.route("/channel/playlists", uri -> TestData.feed(TestData.playlist("PLc", "Channel list", "2013-01-02")));
	}

	private EditText box() {
		return view(SEARCH, R.id.editText);
	}

	private void openSearchTab() {
		start();
		tap(activity.findViewById(R.id.layoutSearch));
	}

	private void search(String query) {
		box().setText(query);
		box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Waits until the results list shows the adapter of a search type, then returns it. */
	private ListView results(Class<?> adapter) {
		ListView list = view(SEARCH, R.id.listViewVideo);
		// The search type is told by the wrapped adapter's class. The hidden suggestion list shows
		// the results have replaced the suggestions.
		waitFor("results", () -> adapter.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
				&& view(SEARCH, R.id.listViewSuggestion).getVisibility() == View.GONE);
		return list;
	}

	private void scrollToTheEnd(ListView list) {
		SearchFragment fragment = (SearchFragment) top(SEARCH);
		// Calling onScroll with every row visible, then going idle, is what makes the fragment ask
		// for the next page.
		fragment.onScroll(list, 0, list.getCount(), list.getCount());
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void typingListsTheSuggestionsOrSaysThereAreNone() {
		openSearchTab();
		box().setText("abc");
		ListView suggestions = rows(SEARCH, R.id.listViewSuggestion, 2);
		assertEquals("GET /suggest?q=abc ", server.requestsTo("/suggest").get(0));
		// The escaped ampersand shows as a plain "&".
		assertEquals("abc & two", text(suggestions, 1, R.id.textView1));
		assertEquals(View.VISIBLE, view(SEARCH, R.id.btnClear).getVisibility());

		box().setText("none");
		waitFor("no suggestions", () -> view(SEARCH, R.id.layoutNoResult).getVisibility() == View.VISIBLE);
		tap(view(SEARCH, R.id.btnClear));
		assertEquals("", box().getText().toString());
		assertEquals(View.GONE, view(SEARCH, R.id.btnClear).getVisibility());
	}

	@Test
	public void theKeywordHistoryListsSearchesNewestFirstAndCanBeTrimmed() {
		openSearchTab();
		waitFor("no history", () -> view(SEARCH, R.id.layoutNoSuggestionLocal).getVisibility() == View.VISIBLE);
		search("a");
		results(SearchAdapter.class);
		search("b");
		// Searching "b" twice stores it only once, moved to the front, so the history reads b, a.
		waitFor("b", () -> SessionPrefs.getSuggestions(activity).size() == 2);
		search("b");
		results(SearchAdapter.class);
		assertEquals(Arrays.asList("b", "a"), SessionPrefs.getSuggestions(activity));

		// Blank text still queries the server with the spaces. The local history then fills the
		// suggestion list.
		box().setText("  ");
		waitFor("the suggestions", () -> server.requestsTo("/suggest").contains("GET /suggest?q=   "));
		settle();
		ListView history = rows(SEARCH, R.id.listViewSuggestion, 2);
		assertEquals("b", text(history, 0, R.id.textView1));
		// Menu item 0 removes the pressed entry, and item 1 clears the whole history, which brings
		// back the empty-history layout.
		history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
		choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), 0);
		assertEquals(List.of("a"), SessionPrefs.getSuggestions(activity));
		history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
		choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), 1);
		assertTrue(SessionPrefs.getSuggestions(activity).isEmpty());
		assertEquals(View.VISIBLE, view(SEARCH, R.id.layoutNoSuggestionLocal).getVisibility());
	}

	@Test
	public void videoSearchOrdersByTheSegmentPagesAndPlays() {
		openSearchTab();
		box().setText("rock");
		// Tapping the first suggestion searches its text, "rock one", with start=1 and max=20.
		tapRow(rows(SEARCH, R.id.listViewSuggestion, 2), 0);
		ListView list = results(SearchAdapter.class);
		assertEquals("GET /search/videos?q=rock one&start=1&max=20 ", server.requestsTo("/search/videos").get(0));
		assertEquals("Video v2", text(list, 1, R.id.tvTitle));
		// View counts are shown with a grouping comma.
		assertEquals("1,234", text(list, 1, R.id.tvView));
		assertEquals("Author v2", text(list, 1, R.id.tvPublisher));
		assertEquals("1:02", text(list, 1, R.id.tvDuration));

		scrollToTheEnd(list);
		// 20 first results plus 3 more plus the extra list view make 24.
		waitFor("the next page", () -> list.getAdapter().getCount() == 24);
		assertEquals("GET /search/videos?q=rock one&start=21&max=20 ", server.requestsTo("/search/videos").get(1));

		tap(view(SEARCH, R.id.button_viewcount));
		waitFor("the search by views", () -> server.requestsTo("/search/videos").size() == 3);
		assertTrue(server.requestsTo("/search/videos").get(2).contains("&orderby=viewCount "));
		// This route holds the start=21 page until the latch opens. That lets a slow page from the
		// view-count order arrive after the search by date.
		CountDownLatch late = new CountDownLatch(1);
		server.route("/search/videos", uri -> {
			if (uri.getQuery().contains("start=21&")) {
				try {
					late.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
			return TestData.videos("v", uri.getQuery().contains("start=1&") ? 1 : 21, uri.getQuery().contains("start=1&") ? 20 : 3);
		});
		scrollToTheEnd(results(SearchAdapter.class));
		waitFor("the next page's request", () -> server.requestsTo("/search/videos").size() == 4);
		// Switching to date order while that page is held sends a fifth request.
		tap(view(SEARCH, R.id.button_published));
		waitFor("the search by date", () -> server.requestsTo("/search/videos").size() == 5);
		assertTrue(server.requestsTo("/search/videos").get(4).contains("&orderby=published "));
		waitFor("the results by date", () -> view(SEARCH, R.id.progressBar).getVisibility() == View.GONE);
		// Once the held page is released, its three videos must not join the date results: 20
		// results plus the extra view give 21.
		late.countDown();
		settle();
		assertEquals(21, list.getAdapter().getCount());

		tapRow(results(SearchAdapter.class), 2);
		Intent play = broadcasts("SET_LIST").get(0);
		assertEquals(2, play.getIntExtra("pos", -1));
		// Playing a row sends its position and the loaded list of 20 results.
		assertEquals(20, play.<VideoYoutube>getParcelableArrayListExtra("list").size());
	}

	@Test
	public void playlistSearchPagesAndOpensAPlaylistToSaveOrPlay() {
		openSearchTab();
		tap(view(SEARCH, R.id.button_playlists));
		search("jazz");
		ListView list = results(PlaylistSearchAdapter.class);
		assertEquals("Playlist", text(list, 0, R.id.tvTitle));
		assertEquals("5 videos", text(list, 0, R.id.tvCount));
		assertEquals("Maker", text(list, 0, R.id.tvAuthor));
		// The published time "2014-05-06T10:00:00.000Z" shows as day/month/year.
		assertEquals("06/05/2014", text(list, 0, R.id.tvPublished));
		scrollToTheEnd(list);
		// One playlist per page plus the extra view: two pages make 3, and the second asks
		// start=2.
		waitFor("the next page", () -> list.getAdapter().getCount() == 3);
		assertEquals("GET /search/playlists?q=jazz&start=2&max=20 ", server.requestsTo("/search/playlists").get(1));

		tapRow(list, 1);
		assertTrue(top(SEARCH) instanceof YoutubePlaylistDetailFragment);
		ListView videos = rows(SEARCH, R.id.listViewVideo, 2);
		assertEquals("GET /playlist/videos?id=PL2&start=1&max=20 ", server.requestsTo("/playlist/videos").get(0));
		// Adding stores a playlist under the result's title, after which the same button offers
		// removal.
		tap(view(SEARCH, R.id.playlist_fragment_add_playlist));
		waitFor("the copy", () -> new PlaylistManager(activity).getPlaylistByName("Playlist") != null);
		waitFor("remove", () -> "Remove Playlist".equals(((Button) view(SEARCH, R.id.playlist_fragment_add_playlist)).getText()));

		choose(rowOptions(videos, 0), 0);
		assertTrue(top(SEARCH) instanceof AddToPlaylistFragment);
		activity.onBackPressed();
		idle();
		tapRow(view(SEARCH, R.id.listViewVideo), 1);
		assertEquals(1, broadcasts("SET_LIST").get(0).getIntExtra("pos", -1));
	}

	@Test
	public void channelSearchOpensTheChannelsPlaylistsInTheSearchTab() {
		openSearchTab();
		tap(view(SEARCH, R.id.button_channels));
		search("x");
		ListView list = results(SearchResultAdapter.class);
		assertEquals("Channel X", text(list, 0, R.id.tvTitle));
		assertEquals("42 videos", text(list, 0, R.id.tvCount));
		assertEquals("02/01/2016", text(list, 0, R.id.tvPublished));

		tapRow(list, 0);
		assertTrue(top(SEARCH) instanceof Top100Fragment);
		ListView playlists = rows(SEARCH, R.id.listView, 1);
		assertEquals("GET /channel/playlists?id=UCx&start=1&max=20 ", server.requestsTo("/channel/playlists").get(0));
		tapRow(playlists, 0);
		assertTrue(top(SEARCH) instanceof YoutubePlaylistDetailFragment);
		rows(SEARCH, R.id.listViewVideo, 2);
		assertEquals("GET /playlist/videos?id=PLc&start=1&max=20 ", server.requestsTo("/playlist/videos").get(0));

		Playlist taken = new Playlist();
		taken.setName("Channel list");
		new PlaylistManager(activity).insertPlaylist(taken);
		// The name is taken, so a dialog says so. Its positive button leads to a second dialog
		// whose positive button, pressed untouched, ends in the blank-name toast. The loop shows a
		// second try behaves the same.
		for (int i = 0; i < 2; i++) {
			tap(view(SEARCH, R.id.playlist_fragment_add_playlist));
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("Channel list Playlist already exists", shadowOf(dialog).getTitle().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("Fail! Playlist name is not null", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aVideoResultsOptionsOpenTheAddScreenInTheSearchTab() {
		openSearchTab();
		search("pop");
		choose(rowOptions(results(SearchAdapter.class), 0), 0);
		assertTrue(top(SEARCH) instanceof AddToPlaylistFragment);
		// The add screen opens in the search tab, and the top tab keeps its own fragment.
		assertTrue(top(R.id.fragment_root_top) instanceof com.music.easyplayerbest.fragment.TopFragment);
	}

	@Test
	public void backClosesTheDetailThenTheResultsThenLeavesItToTheExitDialog() {
		openSearchTab();
		tap(view(SEARCH, R.id.button_playlists));
		search("jazz");
		tapRow(results(PlaylistSearchAdapter.class), 0);
		// The first Back closes the playlist detail. The second clears the box and brings back the
		// suggestions without any dialog. Only the third opens the exit dialog.
		activity.onBackPressed();
		idle();
		assertTrue(top(SEARCH) instanceof SearchFragment);
		activity.onBackPressed();
		idle();
		assertEquals("", box().getText().toString());
		assertEquals(View.VISIBLE, view(SEARCH, R.id.listViewSuggestion).getVisibility());
		assertTrue(ShadowAlertDialog.getLatestDialog() == null);
		activity.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}
}
