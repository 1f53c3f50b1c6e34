/*
 * Loads the first batch of videos on a worker thread, adds a footer when that batch holds at least
 * 20, and fetches more whenever the list comes to rest at its bottom while loaded is true. The add
 * button either creates a local playlist from a copy of the fetched videos, asking for another
 * name when the name is taken, or deletes the playlist it created. addMode picks the action, and
 * ready blocks repeat taps until that work ends. Each background result is applied through
 * runOnUiThread, and saves and removals broadcast REFRESH_PLAYLIST_LOCAL so local playlist screens
 * reload.
 */
package com.music.easyplayerbest.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.music.easyplayerbest.BabeMainActivity;
import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.Top100Adapter;
import com.music.easyplayerbest.database2.PlaylistManager;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.MusicInfo;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.AesCipher;
import com.music.easyplayerbest.util.SessionPrefs;
import com.music.easyplayerbest.util.YoutubeApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the videos fetched for one MusicInfo key (the playlist id), loads more pages on scroll, and switches between
 * saving them as a local playlist and removing that playlist.
 */
public class YoutubePlaylistDetailFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Built with this fragment's container id; used to go back and to push AddToPlaylistFragment
	 * on top.
	 */
	private FragmentTransactionHelper navigator;

	private Button addButton;
	private ListView listView;
	private Top100Adapter adapter;
	private ProgressBar progressBar;
	private List<VideoYoutube> videos;
	/**
	 * True once a fetch has finished; false before the first one and while a further fetch runs,
	 * which stops onScrollStateChanged from starting another.
	 */
	private boolean loaded = false;
	/**
	 * Set by onScroll when the last row, footer included, is visible.
	 */
	private boolean atBottom = false;
	private View footerView;
	private AlertDialog dialog;
	private AlertDialog.Builder dialogBuilder;
	private String playlistName;
	private InputMethodManager inputMethodManager;

	private PlaylistManager playlistDao;
	private VideoManager playlistVideoDao;
	/**
	 * The local playlist made by createPlaylist, kept so removePlaylist can delete it; null until
	 * a save has run.
	 */
	private Playlist playlist;
	/**
	 * True while the button saves, false after a save while it removes.
	 */
	private boolean addMode = true;
	/**
	 * Guards the add/remove button. A click clears it, and only a finished background save or
	 * remove, a cancelled dialog or a refused blank name sets it back, so a second tap cannot
	 * start a second insert or delete.
	 */
	private boolean ready = true;
	private View noVideoView;

	private MusicInfo playlistInfo;
	private AddToPlaylistFragment videoFragment;

	public YoutubePlaylistDetailFragment() {
	}

	/**
	 * playlistInfo must not be null here. Its name (the playlist's title) becomes the default
	 * playlist name, which setAddMode(true) restores.
	 */
	public YoutubePlaylistDetailFragment(MusicInfo playlistInfo) {
		this.playlistInfo = playlistInfo;
		this.playlistName = this.playlistInfo.getName();
	}

	@Override
	protected void initViews(View rootView) {
		// Setup happens only when the package name equals the string AesCipher.decrypt2 returns;
		// otherwise no views, DAOs or receiver are set.
		if (activity.getPackageName().equals(AesCipher.decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))) {
			inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			this.playlistDao = new PlaylistManager(activity);
			this.playlistVideoDao = new VideoManager(activity);
			this.noVideoView = rootView.findViewById(R.id.layoutNoVideo);
			rootView.findViewById(R.id.playlist_fragment_back_button)
					.setOnClickListener(this);
			addButton = (Button) rootView
					.findViewById(R.id.playlist_fragment_add_playlist);
			addButton.setOnClickListener(this);
			this.navigator = new FragmentTransactionHelper(this.getActivity(),
					getId());
			this.progressBar = (ProgressBar) rootView
					.findViewById(R.id.playlist_progressbar);
			this.listView = (ListView) rootView.findViewById(R.id.listViewVideo);
			// The adapter is attached to the list only after the first batch arrives, once any
			// footer has been added.
			this.adapter = new Top100Adapter(activity);
			this.listView.setOnItemClickListener(this);
			this.listView.setOnScrollListener(this);
			loadPlaylistVideos();

			registerNotifyReceiver();
		}
	}

	private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// NOTIFY_ALL_VIDEO is matched ignoring case and ADD_TO_PLAYLIST_TOP100 exactly; a
			// broadcast without a video extra opens nothing.
			if (action.equalsIgnoreCase("us.music.player.action.NOTIFY_ALL_VIDEO")) {
				adapter.notifyDataSetChanged();
			} else if (action.equals("us.music.player.action.ADD_TO_PLAYLIST_TOP100")) {
				VideoYoutube video = intent.getParcelableExtra("video");
				if (video != null) {
					videoFragment = new AddToPlaylistFragment(video);
					navigator.addFragment(videoFragment, true);
				}
			}
		}
	};

	private void registerNotifyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("us.music.player.action.NOTIFY_ALL_VIDEO");
		filter.addAction("us.music.player.action.ADD_TO_PLAYLIST_TOP100");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(notifyReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(notifyReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(notifyReceiver);
	}

	/**
	 * Fetches page 1 off the main thread and applies it on the UI thread. When the MusicInfo key
	 * is empty nothing happens, so loaded stays false and scrolling never loads more.
	 */
	private void loadPlaylistVideos() {
		hideKeyboard();
		if (TextUtils.isEmpty(playlistInfo.getKey())) {
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// videos may come back null; the UI step then shows the no-video view.
				videos = YoutubeApi.fetchVideos(playlistInfo.getKey(), 1);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						adapter.setVideos(videos);
						loaded = true;
						if (videos != null && videos.size() > 0) {
							noVideoView.setVisibility(View.GONE);
							// The footer is added only for a first batch of 20 or more, e.g. 20
							// adds it and 19 does not.
							if (videos.size() >= 20) {
								footerView = LayoutInflater.from(activity)
										.inflate(R.layout.layout_footer, null);
								listView.addFooterView(footerView);
							}
						} else {
							noVideoView.setVisibility(View.VISIBLE);
						}
						// setAdapter runs in both branches, so an empty result still leaves the
						// adapter attached.
						listView.setAdapter(adapter);

					}
				});
			}
		}).start();
	}

	private void loadMoreVideos() {
		Log.e("loadMoreResults()", "PlayTube------------>loadMoreResults");
		hideKeyboard();
		// No further page is asked for until this one is in.
		loaded = false;
		new Thread(new Runnable() {
			List<VideoYoutube> results = null;

			@Override
			public void run() {
				// The second argument is the adapter's count plus one, e.g. 21 after 20 videos,
				// read on the worker thread.
				results = YoutubeApi.fetchVideos(playlistInfo.getKey(),
						adapter.getCount() + 1);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loaded = true;
						if (results != null && results.size() > 0) {
							// Results are appended to the shared videos list, which createPlaylist
							// copies before it saves.
							videos.addAll(results);
							adapter.setVideos(videos);
						} else {
							// A null or empty batch only removes the footer; loaded is already
							// true again, so a later stop at the bottom fetches once more.
							listView.removeFooterView(footerView);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Any exception, such as none when there is no focused view, is caught and ignored.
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

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_playlist_detail;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.playlist_fragment_back_button) {
			navigator.popBackStack();
			return;
		}
		if (v.getId() == R.id.playlist_fragment_add_playlist) {
			// Taps do nothing until the first batch has been stored in videos.
			if (videos == null) {
				return;
			}
			if (ready == false) {
				return;
			}
			ready = false;
			if (addMode) {
				savePlaylist();
				return;
			}
			removePlaylist();
		}
	}

	private void savePlaylist() {
		// The name lookup runs on the UI thread; a free name saves at once, a taken one opens the
		// exists dialog.
		if (playlistDao.getPlaylistByName(playlistName) == null) {
			createPlaylist();
		} else {
			showExistsDialog();
		}
	}

	private void showExistsDialog() {
		dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(playlistName + " Playlist already exists");
		dialogBuilder.setPositiveButton("Create New",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ready stays false here, because the name dialog's own buttons set it
						// again.
						showNewNameDialog();
					}
				});
		dialogBuilder.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (YoutubePlaylistDetailFragment.this.dialog != null
								&& YoutubePlaylistDetailFragment.this.dialog
										.isShowing()) {
							YoutubePlaylistDetailFragment.this.dialog.dismiss();
							ready = true;
						}
					}
				});
		// Any dialog still showing is dismissed first, so the field holds the one on screen, which
		// the Close and Cancel handlers check.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		this.dialog = dialogBuilder.create();
		this.dialog.show();
	}

	private void showNewNameDialog() {
		dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Enter new playlist name");
		dialogBuilder.setIcon(R.drawable.ic_tab_playlist_unselected);
		final EditText input = new EditText(activity);
		input.requestFocus();
		// Forces the soft keyboard up for the name field.
		if (inputMethodManager != null) {
			inputMethodManager.toggleSoftInput(
					InputMethodManager.SHOW_FORCED, 0);
		}
		dialogBuilder.setView(input);
		dialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Leading and trailing spaces are dropped; a blank result leaves
						// playlistName unchanged, shows a toast and lets the button work again.
						String name = input.getText().toString().trim();
						if (!TextUtils.isEmpty(name)) {
							playlistName = name;
							// savePlaylist runs again with the new name, so a name that is also
							// taken brings back the exists dialog.
							savePlaylist();
						} else {
							Toast.makeText(activity,
									"Fail! Playlist name is not null",
									Toast.LENGTH_SHORT).show();
							ready = true;
						}
					}
				});
		dialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ready is reset only when the stored dialog is still showing.
						if (YoutubePlaylistDetailFragment.this.dialog != null
								&& YoutubePlaylistDetailFragment.this.dialog
										.isShowing()) {
							YoutubePlaylistDetailFragment.this.dialog.dismiss();
							ready = true;
						}
					}
				});
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		this.dialog = dialogBuilder.create();
		this.dialog.show();
	}

	private void removePlaylist() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The stored playlist is reloaded by id first; if no row is found nothing is
				// deleted, and playlist becomes null so no toast is shown.
				if (playlist != null) {
					playlist = playlistDao.getPlaylistById(playlist.getId());
					if (playlist != null) {
						playlistDao.deletePlaylist(playlist);
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The new-playlist counter is lowered by one and UPDATE_TEXT_COUNT is
						// broadcast for its display.
						SessionPrefs.setCountNewPlaylist(activity,
								SessionPrefs.getCountNewPlaylist(activity) - 1);
						activity.sendBroadcast(new Intent(
								"us.music.player.action.UPDATE_TEXT_COUNT"));

						activity.sendBroadcast(new Intent(
								"us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
						if (playlist != null) {
							Toast.makeText(
									activity,
									"Remove playlist: " + playlist.getName(),
									Toast.LENGTH_SHORT).show();
						}
						// Going back to add mode restores the default name; ready is reset last,
						// after the button text changes.
						setAddMode(true);
						ready = true;
					}
				});
			}
		}).start();
	}

	private void createPlaylist() {
		// A copy, because a next page may be added to videos while the thread saves.
		final List<VideoYoutube> toSave = new ArrayList<VideoYoutube>(videos);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The id from insertPlaylist is stored on the playlist before the videos are
				// added, so they are saved against that id.
				playlist = new Playlist();
				playlist.setName(playlistName);
				playlist.setId(playlistDao.insertPlaylist(playlist));
				playlistVideoDao.addVideosToPlaylist(toSave, playlist);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.sendBroadcast(new Intent(
								"us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
						Toast.makeText(activity,
								"This Playlist added as: " + playlistName,
								Toast.LENGTH_SHORT).show();
						// The button now deletes this playlist.
						setAddMode(false);
						ready = true;
					}
				});
			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// More is fetched only when scrolling stops at the bottom and no fetch is running.
		if (loaded && scrollState == SCROLL_STATE_IDLE && atBottom) {
			loadMoreVideos();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first visible 15, 6 visible and 21 in total (20 videos plus footer) gives 21, so
		// the list is at its bottom.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			atBottom = true;
		} else {
			atBottom = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on a footer row does nothing. Footer rows are left out so only VideoYoutube
		// items are sent; position is passed unchanged.
		int footers = listView.getFooterViewsCount();
		if (position >= parent.getCount() - footers) {
			return;
		}
		ArrayList<VideoYoutube> list = new ArrayList<VideoYoutube>();
		for (int i = 0; i < parent.getCount() - footers; i++) {
			list.add((VideoYoutube) parent.getItemAtPosition(i));
		}
		Intent intent = new Intent("us.music.player.action.SET_LIST");
		intent.putParcelableArrayListExtra("list", list);
		intent.putExtra("pos", position);
		activity.sendBroadcast(intent);
		((BabeMainActivity) activity).selectTab(4);
	}

	// Function: update button name add or remove
	public void setAddMode(boolean add) {
		// The label and, in add mode, playlistName follow this flag.
		this.addMode = add;
		if (add) {
			addButton.setText("Add as Playlist");
			// Returning to add mode resets the name to the MusicInfo name, dropping any name typed
			// in the rename dialog.
			this.playlistName = playlistInfo.getName();
			return;
		}
		addButton.setText("Remove Playlist");

	}
}
