/*
 * Shows the videos stored in one local playlist, lets the user reorder rows by dragging or drop
 * them with a fling, and hands the list to the player by broadcast. initViews wires everything
 * only when the package name equals the string AesCipher.decrypt2 returns. It then loads the
 * playlist's videos on a worker thread and registers a receiver that repeats that load on
 * REFRESH_PLAYLIST_LOCAL. The videos field is written by the loader thread and read on the UI
 * thread by updateSummary and the shuffle tap, while drag and fling edits go to the adapter
 * together with the playlist.
 */
package com.music.easyplayerbest.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.music.easyplayerbest.BabeMainActivity;
import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.PlaylistAdapter;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.AesCipher;
import com.music.easyplayerbest.util.TimeUtils;

import java.util.ArrayList;
import java.util.Random;

public class PlaylistVideosFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView countText;
	private TextView totalTimeText;
	private DragSortListView listView;
	private PlaylistAdapter adapter;
	private VideoManager playlistVideoDao;
	private ArrayList<VideoYoutube> videos;
	private Playlist playlist;
	private Random random = new Random();

	public PlaylistVideosFragment(Playlist playlist) {
		this.playlist = playlist;
	}

	@Override
	protected void initViews(View rootView) {
		// Views, DAO, adapter, drag setup and receiver are all created inside this check; when it
		// fails every one of those fields stays null.
		if (activity.getPackageName().equals(AesCipher.decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))) {
			this.countText = (TextView) rootView.findViewById(R.id.tvCountSong);
			this.totalTimeText = (TextView) rootView
					.findViewById(R.id.tvTotalTime);
			rootView.findViewById(R.id.layout_count_time).setOnClickListener(
					this);
			this.playlistVideoDao = new VideoManager(activity);
			this.listView = (DragSortListView) rootView
					.findViewById(R.id.listViewVideo);
			this.adapter = new PlaylistAdapter(activity, playlist);
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(this);
			setUpDragSort(listView, dropListener, removeListener);

			loadVideos();

			// The receiver stays registered until onDestroy unregisters it, so every
			// REFRESH_PLAYLIST_LOCAL broadcast during that time reloads the list.
			registerRefreshReceiver();
		}
	}

	/**
	 * A row is dragged by its handle after a long press and removed by a fling.
	 */
	static void setUpDragSort(DragSortListView listView, DragSortListView.DropListener dropListener,
			DragSortListView.RemoveListener removeListener) {
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.drag);
		controller.setRemoveEnabled(true);
		controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
		controller.setRemoveMode(DragSortController.FLING_REMOVE);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);
	}

	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("us.music.player.action.REFRESH_PLAYLIST_LOCAL");
		// From API 33 the not-exported flag limits the receiver to broadcasts from this app; older
		// versions register without a flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(refreshReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(refreshReceiver, filter);
		}
	}

	/**
	 * Reloads whenever a local playlist changes, e.g. after YoutubePlaylistDetailFragment saves one.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("us.music.player.action.REFRESH_PLAYLIST_LOCAL")) {
				loadVideos();
			}
		}
	};

	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// A drop on its own row is ignored; otherwise the adapter moves the item for this
			// playlist, e.g. from 0 to 3 makes the first row the fourth.
			if (from != to) {
				PlaylistVideosFragment.this.adapter.moveItem(from, to, playlist);
			}
		}
	};

	private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int which) {
			// which is the position of the flung row; the adapter removes it together with the
			// playlist.
			adapter.removeItem(which, playlist);
		}
	};

	private void loadVideos() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; the result reaches the adapter and the summary only
				// inside runOnUiThread, because views may be touched only there.
				videos = playlistVideoDao.getPlaylistVideos(playlist);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setVideos(videos);
						updateSummary();
					}
				});
			}
		}).start();
	}

	private void updateSummary() {
		// A null or empty list shows "0 video" and a zero duration; exactly one video uses the
		// singular label, more use the plural.
		if (videos != null && videos.size() > 0) {
			if (videos.size() > 1) {
				countText.setText(videos.size() + " videos");
			} else {
				countText.setText(videos.size() + " video");
			}
			// Durations are summed as an int, e.g. 200 and 185 seconds give 385, which
			// formatDurationSeconds turns into text.
			int totalSeconds = 0;
			for (int i = 0; i < videos.size(); i++) {
				totalSeconds += videos.get(i).getDuration();
			}
			totalTimeText.setText(TimeUtils.formatDurationSeconds(totalSeconds));
		} else {
			countText.setText("0 video");
			totalTimeText.setText(TimeUtils.formatDurationSeconds(0));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_video;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list is read back from the list view, so it follows the rows as currently shown.
		ArrayList<VideoYoutube> list = new ArrayList<VideoYoutube>();
		for (int i = 0; i < parent.getCount(); i++) {
			list.add((VideoYoutube) parent.getItemAtPosition(i));
		}
		Intent intent = new Intent("us.music.player.action.SET_LIST");
		intent.putParcelableArrayListExtra("list", list);
		intent.putExtra("pos", position);
		// The SET_LIST receiver gets the whole list and the tapped index, and then tab 4 is
		// selected.
		activity.sendBroadcast(intent);
		((BabeMainActivity) activity).selectTab(4);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_count_time) {
			// A tap on the count/time bar plays the loaded videos from a random index between 0
			// and size-1; with no videos it does nothing.
			if (videos != null && videos.size() > 0) {
				int nextPlay = random.nextInt(videos.size());

				Intent intent = new Intent("us.music.player.action.SET_LIST");
				intent.putParcelableArrayListExtra("list", videos);
				intent.putExtra("pos", nextPlay);
				activity.sendBroadcast(intent);
				((BabeMainActivity) activity).selectTab(4);
			}
		}
	}
}
