/*
 * The history list: VideoManager's queue is read on a worker thread and handed to a HistoryAdapter
 * on the UI thread. Drag and fling callbacks from DragSortListView move or remove adapter rows. A
 * receiver handles four broadcasts: reload the list, redraw it, open an AddToPlaylistFragment in
 * fragment_root_history, or close that screen. A tap broadcasts SET_LIST with the list and the
 * position, then selects tab 4. The receiver is registered in initViews and unregistered in
 * onDestroy.
 */
package com.music.easyplayerbest.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.mobeta.android.dslv.DragSortListView;
import com.music.easyplayerbest.BabeMainActivity;
import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.HistoryAdapter;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.VideoYoutube;

import java.util.ArrayList;

/**
 * The history: the videos played, newest first. Rows are reordered by dragging their handle and
 * taken off the list by a fling; a tap plays the history from that video.
 */
public class FavoriteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private View emptyView;
	private HistoryAdapter adapter;
	private VideoManager videoManager;
	/**
	 * The list last loaded; it is replaced only on the UI thread, and onItemClick sends it to the
	 * player.
	 */
	private ArrayList<VideoYoutube> videos;
	/**
	 * The add screen opened last; handleBackPressed checks whether it is still visible.
	 */
	private AddToPlaylistFragment videoFragment;
	private FragmentTransactionHelper fragmentHost;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_favorite;
	}

	@Override
	protected void initViews(View view) {
		fragmentHost = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_history);
		videoManager = new VideoManager(activity);
		emptyView = view.findViewById(R.id.layoutNoVideo);
		DragSortListView listView = (DragSortListView) view.findViewById(R.id.listViewVideo);
		adapter = new HistoryAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		PlaylistVideosFragment.setUpDragSort(listView, new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// A drop at its own position changes nothing, so the adapter is left alone.
				if (from != to) {
					adapter.moveItem(from, to);
				}
			}
		}, new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				// which is the flung row's position in the adapter.
				adapter.removeItem(which);
			}
		});
		loadVideos();
		// Registered after the adapter and fragmentHost exist, since the receiver uses both.
		registerActionReceiver();
	}

	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("us.music.player.action.UPDATE_HISTORY");
		filter.addAction("us.music.player.action.NOTIFY_ALL_VIDEO");
		filter.addAction("us.music.player.action.ADD_TO_PLAYLIST_HISTORY");
		filter.addAction("us.music.player.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
		activity.registerReceiver(actionReceiver, filter);
	}

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only the four actions below, so getAction is one of them.
			if (action.equals("us.music.player.action.UPDATE_HISTORY")) {
				loadVideos();
			} else if (action.equals("us.music.player.action.NOTIFY_ALL_VIDEO")) {
				adapter.notifyDataSetChanged();
			} else if (action.equals("us.music.player.action.ADD_TO_PLAYLIST_HISTORY")) {
				VideoYoutube video = intent.getParcelableExtra("video");
				if (video != null) {
					// Each request builds a new add screen tagged for popping; a broadcast without
					// a video extra is ignored.
					videoFragment = new AddToPlaylistFragment(video);
					fragmentHost.addFragment(videoFragment, true);
				}
			} else if (action.equals("us.music.player.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
				handleBackPressed();
			}
		}
	};

	private void loadVideos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The queue is read off the UI thread, and only the hand-over touches views.
				final ArrayList<VideoYoutube> queue = videoManager.getVideoQueue();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						videos = queue;
						adapter.setVideos(videos);
						// A null result and an empty one both show the empty view.
						emptyView.setVisibility(videos == null || videos.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent("us.music.player.action.SET_LIST");
		// The whole list goes with the tapped index; for example, pos 2 starts playback at the
		// third video.
		intent.putParcelableArrayListExtra("list", new ArrayList<VideoYoutube>(videos));
		intent.putExtra("pos", position);
		activity.sendBroadcast(intent);
		((BabeMainActivity) activity).selectTab(4);
	}

	/**
	 * Closes the add screen when it is open and answers false; otherwise answers true.
	 */
	public boolean handleBackPressed() {
		if (videoFragment != null && videoFragment.isVisible()) {
			// This removes the newest fragment in fragment_root_history only if it carries the
			// back stack tag, which addFragment(..., true) gives the add screen.
			fragmentHost.popBackStack();
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerActionReceiver in initViews, so the receiver is not left registered
		// on the activity.
		activity.unregisterReceiver(actionReceiver);
	}
}
