/*
 * Runs a search screen built from a text box, a segmented sort group and two lists. Typing fetches
 * keyword suggestions in the background, and an empty box shows the saved keyword history.
 * Submitting, or picking a suggestion, runs a search whose kind comes from the checked sort
 * button: videos in a sort order, playlists or channels. Background work goes through AsyncLoader
 * tasks kept in fields, and each new request cancels the earlier task held in the same field. The
 * shared query field and the showSuggestions flag decide what clicks and back presses do. Results
 * page in when the list comes to rest at its end, and a tapped result either opens a fragment in
 * this screen's container or is broadcast with the whole video list.
 */
package com.music.easyplayerbest.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.music.easyplayerbest.BabeMainActivity;
import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.PlaylistSearchAdapter;
import com.music.easyplayerbest.adapter.SearchAdapter;
import com.music.easyplayerbest.adapter.SearchResultAdapter;
import com.music.easyplayerbest.adapter.SuggestionAdapter;
import com.music.easyplayerbest.entity.MusicInfo;
import com.music.easyplayerbest.entity.Track;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.AesCipher;
import com.music.easyplayerbest.util.AsyncLoader;
import com.music.easyplayerbest.util.SessionPrefs;
import com.music.easyplayerbest.util.YoutubeApi;
import com.music.easyplayerbest.util.YoutubeApi.SearchOrder;
import com.music.easyplayerbest.widget.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance handles events from the clear button, both lists and the sort group, since it
 * implements each of their listener interfaces.
 */
public class SearchFragment extends BaseFragment implements
		android.view.View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * suggestionList shows either fetched suggestions or keyword history. resultList shows
	 * whichever of the three result adapters matches the sort order.
	 */
	private ListView suggestionList, resultList;
	private EditText searchEditText;
	private ImageView clearButton;
	private SegmentedRadioGroup sortRadioGroup;
	private View  noSuggestionView,noResultView;

	/**
	 * There is one adapter per result kind. performSearch swaps which one is attached to
	 * resultList, and loadMoreResults appends to it.
	 */
	private SuggestionAdapter suggestionAdapter;
	private SearchAdapter videoAdapter;
	private PlaylistSearchAdapter playlistAdapter;
	private SearchResultAdapter channelAdapter;

	/**
	 * Each field holds the latest task of its kind so the next request can cancel it.
	 * suggestionTask is shared by suggestion fetches and history loads, so each of these cancels
	 * the other.
	 */
	private AsyncLoader suggestionTask = null, searchTask = null, loadMoreTask = null;
	/**
	 * keywordHistory is filled by loadHistory and written back through SessionPrefs after every
	 * change.
	 */
	private List<String> suggestions,keywordHistory;
	private List<VideoYoutube> videos;
	private List<MusicInfo> playlists;
	private List<Track> channels;

	/**
	 * Mirrors the box text through the text watcher. It starts empty, so the first non-empty edit
	 * counts as a change.
	 */
	private String query = "";
	private SearchOrder sortOrder = SearchOrder.Relevance;
	/**
	 * While this is true, item clicks treat the row as a keyword rather than a result, and
	 * handleBackPressed returns true.
	 */
	private boolean showSuggestions = true;
	private YoutubePlaylistDetailFragment playlistFragment;
	private Top100Fragment channelFragment;
	private AddToPlaylistFragment videoFragment;
	private FragmentTransactionHelper fragmentHost;
	/**
	 * Holds the button id last read by updateSortOrder. onCheckedChanged compares against it to
	 * skip a re-search when the button did not change.
	 */
	private int checkedSortId = R.id.button_relevance;
	private AlertDialog.Builder dialogBuilder;
	private InputMethodManager inputMethodManager;
	/**
	 * canLoadMore is set only when a first page arrives, so scrolling before any search never
	 * pages. searching is set when a search starts and cleared when its results are shown, and
	 * result taps are ignored while it is set.
	 */
	private boolean canLoadMore = false;
	private boolean scrolledToEnd = false, searching = false;
	private ProgressBar progressBar;
	/**
	 * Kept so that a keyword menu still open can be dismissed before a new one is shown.
	 */
	private AlertDialog dialog;
	
	@Override
	protected void initViews(View view) {
		// The screen is only set up when running under the expected package name
		if (!activity.getPackageName().equals(
				AesCipher.decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))) {
			return;
		}

		// The adapter first put on resultList follows the checked sort button, the same choice
		// performSearch makes when results arrive.
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Detail and add-to-playlist fragments are stacked into the search root container through
		// this helper, and handleBackPressed pops them.
		fragmentHost = new FragmentTransactionHelper(getActivity(),
				R.id.fragment_root_search);
		progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
		clearButton = (ImageView) view.findViewById(R.id.btnClear);
		clearButton.setOnClickListener(this);
		noResultView = view.findViewById(R.id.layoutNoResult);
		noSuggestionView = view.findViewById(R.id.layoutNoSuggestionLocal);

		sortRadioGroup = (SegmentedRadioGroup) view
				.findViewById(R.id.radioGroup);
		sortRadioGroup.setOnCheckedChangeListener(this);

		suggestionList = (ListView) view.findViewById(R.id.listViewSuggestion);
		suggestionAdapter = new SuggestionAdapter(activity);
		suggestionAdapter.setItems(suggestions);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(this);
		suggestionList.setOnItemLongClickListener(this);

		resultList = (ListView) view.findViewById(R.id.listViewVideo);
		videoAdapter = new SearchAdapter(activity);
		videoAdapter.setVideos(videos);
		resultList.setOnItemClickListener(this);

		// onItemClick subtracts this footer from the row count, so a tap on it is not taken as a
		// result.
		View footerView = LayoutInflater.from(activity).inflate(
				R.layout.layout_footer, null);
		resultList.addFooterView(footerView);
		resultList.setOnScrollListener(this);

		playlistAdapter = new PlaylistSearchAdapter(activity);
		playlistAdapter.setItems(playlists);

		channelAdapter = new SearchResultAdapter(activity);
		channelAdapter.setItems(channels);

		updateSortOrder();
		if (sortOrder == SearchOrder.Playlists) {
			resultList.setAdapter(playlistAdapter);
		} else if (sortOrder == SearchOrder.Channels) {
			resultList.setAdapter(channelAdapter);
		} else {
			resultList.setAdapter(videoAdapter);
		}

		// This reapplies the stored flag, so the suggestion list starts visible on the first show.
		setSuggestionsShown(showSuggestions);

		setupSearchBox(view);
		// History starts loading here. The receiver registered next is unregistered in onDestroy.
		loadHistory();
		registerActionReceiver();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search;
	}

	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("us.music.player.action.ADD_TO_PLAYLIST_SEARCH");
		intentFilter.addAction("us.music.player.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
		intentFilter.addAction("us.music.player.action.NOTIFY_ALL_VIDEO");
		activity.registerReceiver(actionReceiver, intentFilter);
	}

	/**
	 * The add action carries the video as a parcelable extra named video and is ignored without
	 * it. The hide action pops only while the add-to-playlist fragment is visible. The notify
	 * action redraws the video rows.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("us.music.player.action.ADD_TO_PLAYLIST_SEARCH")) {
				VideoYoutube video = intent.getParcelableExtra("video");
				if (video != null) {
					videoFragment = new AddToPlaylistFragment(video);
					fragmentHost.addFragment(videoFragment, true);
				}

			} else if (action
					.equals("us.music.player.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
				if (videoFragment != null && videoFragment.isVisible()) {
					if (fragmentHost != null) {
						fragmentHost.popBackStack();
					}
				}
			} else if (action.equalsIgnoreCase("us.music.player.action.NOTIFY_ALL_VIDEO")) {
				videoAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Refreshes the rows and scrolls to the top before showing or hiding the list. The state is
	 * recorded in showSuggestions for click and back handling.
	 */
	private void setSuggestionsShown(boolean shown) {
		suggestionAdapter.notifyDataSetChanged();
		suggestionList.setSelection(0);
		suggestionList.setVisibility(shown ? View.VISIBLE : View.GONE);
		showSuggestions = shown;
	}

	private void setupSearchBox(View view) {
		searchEditText = (EditText) view.findViewById(R.id.editText);

		searchEditText.addTextChangedListener(new TextWatcher() {

			// Runs on every edit. Typing a single space into an empty box gives the query " ",
			// which is not empty, so a fetch starts. The trimmed text is empty, though, so history
			// is shown now, and onSuggestionsLoaded later falls back to history as well.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String qr = s.toString();
				// If setText writes the text already in query, no fetch starts. This happens after
				// a suggestion tap, which sets query before calling setText.
				if (!query.equals(qr)) {
					query = s.toString();
					if (!TextUtils.isEmpty(query)) {
						fetchSuggestions(query);
					} else {
						showHistory();
					}
				}

				if (TextUtils.isEmpty(qr.trim())) {
					showHistory();
				}else{
					noSuggestionView.setVisibility(View.GONE);
				}

				// The clear button shows for any text, spaces included.
				if (TextUtils.isEmpty(qr)) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action submits. Returning false leaves the event
				// unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					query = searchEditText.getText().toString();
					if (!TextUtils.isEmpty(query)) {
						performSearch();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Cancels pending suggestion, search and paging tasks, then loads the first page for the
	 * checked kind into the shared list fields. When the results arrive, it attaches the matching
	 * adapter, pushes the query into history, hides suggestions and enables paging.
	 */
	private void performSearch() {
		if (suggestionTask != null) {
			suggestionTask.cancel();
		}
		searching = true;
		hideKeyboard();
		
		noResultView.setVisibility(View.GONE);
		
		if (searchTask != null) {
			searchTask.cancel();
		}
		// A page still loading belongs to the old results.
		if (loadMoreTask != null) {
			loadMoreTask.cancel();
		}

		// Text made only of spaces starts no request.
		if (!TextUtils.isEmpty(query.trim())) {
			progressBar.setVisibility(View.VISIBLE);
			// The button is read just before the task starts, so both task steps branch on the
			// order chosen at submit time.
			updateSortOrder();
			searchTask = new AsyncLoader(activity) {

				@Override
				protected void doInBackground() {
					// Playlists and Channels are separate kinds, and every other order is passed
					// to the video search as its sort. The 1 is the start position, which
					// loadMoreResults advances.
					if (sortOrder == SearchOrder.Playlists) {
						playlists = YoutubeApi.getChannelPlaylists(query, 1);
					} else if (sortOrder == SearchOrder.Channels) {
						channels = YoutubeApi.searchChannels(query, 1);
					} else {
						videos = YoutubeApi.searchVideos(sortOrder, query, 1);
					}
				}

				@Override
				protected void onPostExecute() {
					if (sortOrder == SearchOrder.Playlists) {
						resultList.setAdapter(playlistAdapter);
						playlistAdapter.setItems(playlists);
					} else if (sortOrder == SearchOrder.Channels) {
						resultList.setAdapter(channelAdapter);
						channelAdapter.setItems(channels);
					} else {
						resultList.setAdapter(videoAdapter);
						videoAdapter.setVideos(videos);
					}
					// History is updated only once results have arrived.
					addToHistory();
					setSuggestionsShown(false);
					canLoadMore = true;
					searching=false;
					progressBar.setVisibility(View.GONE);
				}
			};
			searchTask.start();
		}
	}

	/**
	 * An id that matches no case, such as the value when no button is checked, leaves the previous
	 * sortOrder in place.
	 */
	private void updateSortOrder() {
		checkedSortId = sortRadioGroup
				.getCheckedRadioButtonId();
		switch (checkedSortId) {
		case R.id.button_relevance:
			sortOrder = SearchOrder.Relevance;
			break;
		case R.id.button_published:
			sortOrder = SearchOrder.Published;
			break;
		case R.id.button_viewcount:
			sortOrder = SearchOrder.ViewCount;
			break;
		case R.id.button_playlists:
			sortOrder = SearchOrder.Playlists;
			break;
		case R.id.button_channels:
			sortOrder = SearchOrder.Channels;
			break;
		default:
			break;
		}
	}

	/**
	 * getCurrentFocus can be null when nothing has focus. The catch absorbs whatever the call
	 * chain throws, so hiding the keyboard is best effort.
	 */
	private void hideKeyboard() {
		try {
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Cancels a running search as well as an earlier fetch, then fetches suggestions for keyword
	 * into the suggestions field.
	 */
	private void fetchSuggestions(final String keyword) {
		if (searchTask != null) {
			searchTask.cancel();
		}
		if (suggestionTask != null) {
			suggestionTask.cancel();
		}

		suggestionTask = new AsyncLoader(activity) {

			@Override
			protected void doInBackground() {
				suggestions = YoutubeApi.getSuggestions(keyword);
			}

			@Override
			protected void onPostExecute() {
				onSuggestionsLoaded();
			}
		};
		suggestionTask.start();
	}

	private void onSuggestionsLoaded() {
		// This local variable shadows the field. The box's current text decides, so suggestions
		// arriving after the box was cleared, or while it holds only spaces, fall back to history.
		String query = searchEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(query)) {
			suggestionAdapter.setItems(suggestions);
			setSuggestionsShown(true);
			// An empty or null suggestion list shows the no-result view instead.
			if (suggestions != null && suggestions.size() > 0) {
				noResultView.setVisibility(View.GONE);
			} else {
				noResultView.setVisibility(View.VISIBLE);
			}
		} else {
			loadHistory();
		}
	}

	/**
	 * Puts the saved keywords into the suggestion list. When there are none, the empty-history
	 * view is shown and the no-result view is hidden.
	 */
	private void showHistory() {
		progressBar.setVisibility(View.GONE);
		suggestionAdapter.setItems(keywordHistory);
		setSuggestionsShown(true);
		if (keywordHistory != null && keywordHistory.size() > 0) {
			noSuggestionView.setVisibility(View.GONE);
		} else {
			noSuggestionView.setVisibility(View.VISIBLE);
			noResultView.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads saved keywords in a background task through the same slot as suggestion fetches. The
	 * progress bar shown here is hidden again by showHistory.
	 */
	private void loadHistory() {
		if (suggestionTask != null) {
			suggestionTask.cancel();
		}
		progressBar.setVisibility(View.VISIBLE);
		suggestionTask = new AsyncLoader(activity) {

			@Override
			protected void doInBackground() {
				keywordHistory = SessionPrefs.getSuggestions(activity);
			}

			@Override
			protected void onPostExecute() {
				showHistory();
			}
		};
		suggestionTask.start();
	}

	/**
	 * checkedSortId still holds the old id at this point, because only updateSortOrder, called
	 * inside performSearch, refreshes it. Picking a different button while text is present
	 * therefore searches again.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedSortId != checkedId && !TextUtils.isEmpty(query)) {
			addToHistory();
			performSearch();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos,
			long id) {
		// While suggestions show, the tapped row's keyword becomes the query and is searched
		// straight away.
		if (showSuggestions) {
			query = (String) parent.getItemAtPosition(pos);
			searchEditText.setText(query);
			performSearch();

		} else if (!searching) {
			int footerViewCount = resultList.getFooterViewsCount();
			// Positions at or past getCount minus the footer count belong to the footer. For
			// example, with 20 results and one footer, getCount is 21 and only positions 0 to 19
			// pass.
			if (pos < parent.getCount() - footerViewCount) {
				updateSortOrder();
				// Playlist rows and channel rows each open a fragment stacked in this screen's
				// container.
				if (sortOrder == SearchOrder.Playlists) {
					final MusicInfo p = (MusicInfo) parent.getItemAtPosition(pos);
					if (p != null) {
						playlistFragment = new YoutubePlaylistDetailFragment(p);
						fragmentHost.addFragment(playlistFragment, true);
						
					}
				} else if (sortOrder == SearchOrder.Channels) {
					final Track p = (Track) parent
							.getItemAtPosition(pos);
					if (p != null) {
						channelFragment = new Top100Fragment(p);
						fragmentHost.addFragment(channelFragment, true);
					}
				} else {
					// For video rows, every result row is copied and broadcast under SET_LIST with
					// the tapped position. Then selectTab(4) is called, which requires activity to
					// be a BabeMainActivity, or the cast throws.
					ArrayList<VideoYoutube> videoList = new ArrayList<VideoYoutube>();
					for (int i = 0; i < parent.getCount() - footerViewCount; i++) {
						VideoYoutube video = (VideoYoutube) parent
								.getItemAtPosition(i);
						videoList.add(video);
					}

					Intent intent = new Intent(
							"us.music.player.action.SET_LIST");
					intent.putParcelableArrayListExtra("list",
							videoList);
					intent.putExtra("pos", pos);
					activity.sendBroadcast(intent);
					((BabeMainActivity) activity)
							.selectTab(4);
				}
			}

		}

	}

	/**
	 * Puts query at the front unless it is empty or already the first entry, then saves the whole
	 * list. Only the first entry is compared, so with history [b, a], searching a gives [a, b, a].
	 */
	private void addToHistory() {
		if (keywordHistory == null) {
			keywordHistory = new ArrayList<String>();
		}
		if (keywordHistory.size() > 0) {
			if (!query.equals(keywordHistory.get(0)) && !query.isEmpty()) {
				keywordHistory.add(0, query);
				suggestionAdapter.notifyDataSetChanged();
			}
		} else {
			if (!query.isEmpty()) {
				keywordHistory.add(0, query);
				suggestionAdapter.notifyDataSetChanged();
			}
		}
		SessionPrefs.saveSuggestions(activity, keywordHistory);
	}

	/**
	 * Returns true only when no stacked fragment is visible and suggestions are showing. Otherwise
	 * it pops the visible fragment, or, from the results, clears the box, which brings back
	 * history through the text watcher, and returns false.
	 */
	public boolean handleBackPressed() {
		if (playlistFragment != null && playlistFragment.isVisible()
				|| channelFragment != null && channelFragment.isVisible()
				|| videoFragment != null && videoFragment.isVisible()) {
			fragmentHost.popBackStack();
			return false;
		} else {
			if (showSuggestions) {

				return true;
			} else {
				searchEditText.setText("");
			}
			return false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleItem,
			int totalItems) {
		// The flag is true when the last row, footer included, is on screen. For example, first 15
		// plus 6 visible equals 21 total.
		if (first + visibleItem == totalItems) {
			scrolledToEnd = true;
		} else {
			scrolledToEnd = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pages only when scrolling stops at the end, and only after a first search has completed.
		if (canLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			 if (scrolledToEnd) {
			 loadMoreResults();
			 }

		}
	}

	/**
	 * Fetches the next page for the checked kind, starting at that adapter's row count plus one.
	 * With 20 videos shown, the request starts at 21. Results go into lists local to the task and
	 * are appended after the existing rows.
	 */
	private void loadMoreResults() {
		Log.e("loadMoreResults()", "PlayTube------------>loadMoreResults");
		hideKeyboard();
		if (loadMoreTask != null) {
			loadMoreTask.cancel();
		}

		if (!TextUtils.isEmpty(query)) {
			updateSortOrder();
			loadMoreTask = new AsyncLoader(activity) {
				List<MusicInfo> playlistResult = null;
				List<VideoYoutube> videoResult = null;
				List<Track> channelResult = null;

				@Override
				protected void doInBackground() {
					if (sortOrder == SearchOrder.Playlists) {
						playlistResult = YoutubeApi.getChannelPlaylists(query,
								playlistAdapter.getCount() + 1);
					} else if (sortOrder == SearchOrder.Channels) {
						channelResult = YoutubeApi.searchChannels(query,
								channelAdapter.getCount() + 1);
					} else {
						videoResult = YoutubeApi.searchVideos(sortOrder, query,
								videoAdapter.getCount() + 1);
					}
				}

				@Override
				protected void onPostExecute() {
					if (sortOrder == SearchOrder.Playlists) {
						playlistAdapter.addItems(playlistResult);
					} else if (sortOrder == SearchOrder.Channels) {
						channelAdapter.addItems(channelResult);
					} else {
						videoAdapter.addVideos(videoResult);
					}
				}
			};
			loadMoreTask.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews.
		activity.unregisterReceiver(actionReceiver);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		boolean result = false;
		// Long presses open the keyword menu only while the box is empty, which is when the list
		// shows history. Returning true consumes the press, so no click follows.
		String query = searchEditText.getText().toString().trim();
		if (TextUtils.isEmpty(query)) {
			showKeywordMenu(pos);
			result = true;
		} else {
			result = false;
		}

		return result;
	}
	
	/**
	 * position indexes keywordHistory directly, matching the history rows on screen. Option 0
	 * deletes that keyword and option 1 clears them all.
	 */
	private void showKeywordMenu(final int position) {		
			final String[] option = { "Delete keyword", "Delete all keywords" };
			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle(keywordHistory.get(position));
			dialogBuilder.setCancelable(true);
			dialogBuilder.setIcon(R.drawable.ic_launcher);
			dialogBuilder.setItems(option, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int item) {
					switch (item) {
					case 0:
						deleteKeyword(position);
						break;
					case 1:
						clearHistory();
						break;
					default:
						break;

					}

				}

			});

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = dialogBuilder.create();
			dialog.show();

	}
	
	/**
	 * Removes the keyword, saves the list and redraws it. An empty history is left alone.
	 */
	private void deleteKeyword(int pos) {
		if (keywordHistory.size() > 0) {
			keywordHistory.remove(pos);
			SessionPrefs.saveSuggestions(activity, keywordHistory);
			showHistory();
		}
	}
	/**
	 * Clears, saves and redraws the history. Nothing happens when it is already empty.
	 */
	private void clearHistory() {
		if (keywordHistory.size() > 0) {
			keywordHistory.clear();
			SessionPrefs.saveSuggestions(activity, keywordHistory);
			showHistory();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClear:
			// Emptying the text lets the text watcher show history and hide this button.
			searchEditText.setText("");
			break;

		}
		
	}

}
