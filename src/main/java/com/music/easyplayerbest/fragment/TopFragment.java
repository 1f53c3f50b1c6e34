/*
 * Shows a top list that switches, through a two-button segmented group, between top songs for a
 * chosen country and popular playlists. loadTopSongs reads the checked button, fetches in a
 * background AsyncLoader and attaches the matching adapter when done. Playlists are fetched only
 * while none are held, while songs are fetched again for the current country on every load.
 * Picking a country in the full-screen dialog stores its id, selects the songs button and reloads.
 * Tapping a playlist stacks its detail fragment in this screen's container, and tapping a song
 * broadcasts the whole song list with the tapped position.
 */
package com.music.easyplayerbest.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.music.easyplayerbest.BabeMainActivity;
import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.CountryAdapter;
import com.music.easyplayerbest.adapter.PopularAdapter;
import com.music.easyplayerbest.adapter.VideoSearchAdapter;
import com.music.easyplayerbest.entity.PopularPlaylist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.remote.VideoFetcher;
import com.music.easyplayerbest.util.AsyncLoader;
import com.music.easyplayerbest.util.YoutubeApi.SearchOrder;
import com.music.easyplayerbest.widget.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance listens to the country button, the list and the sort group.
 */
public class TopFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private ListView topSongList;
	private VideoSearchAdapter topSongAdapter;
	private PopularAdapter topPlaylistAdapter;
	private List<VideoYoutube> topSongs;
	private ArrayList<PopularPlaylist> topPlaylists;
	/**
	 * Holds the latest load, which the next load cancels.
	 */
	private AsyncLoader loadTask = null;
	private View loadingView;
	/**
	 * Holds the button id last read by updateSortOrder. onCheckedChanged compares the new id
	 * against it.
	 */
	private int checkedId = R.id.topSong;
	private SegmentedRadioGroup sortRadioGroup;
	private SearchOrder sortOrder = SearchOrder.Relevance;
	private ImageView countryButton;
	private CountryAdapter countryAdapter;
	/**
	 * The country id passed to the song fetch. It starts at 238 and is replaced by the item of the
	 * row picked in the dialog.
	 */
	private int countryId = 238;
	private Dialog countryDialog;
	private AddToPlaylistFragment videoFragment;
	private PopularPlaylistDetailFragment playlistFragment;
	private FragmentTransactionHelper fragmentHost;
	/**
	 * Set from the start of a load until its results are shown. List taps are ignored while it is
	 * set.
	 */
	private boolean loading = false;

	@Override
	protected void initViews(View view) {
		fragmentHost = new FragmentTransactionHelper(getActivity(),
				R.id.fragment_root_top);
		countryButton = (ImageView) view.findViewById(R.id.imageCountry);
		countryButton.setOnClickListener(this);

		sortRadioGroup = (SegmentedRadioGroup) view
				.findViewById(R.id.radioGroup);
		sortRadioGroup.setOnCheckedChangeListener(this);

		loadingView = view.findViewById(R.id.layoutLoading);
		topSongList = (ListView) view.findViewById(R.id.listView);
		topSongAdapter = new VideoSearchAdapter(activity);
		topPlaylistAdapter = new PopularAdapter(activity);
		topPlaylistAdapter.setItems(topPlaylists);
		countryAdapter = new CountryAdapter(activity);

		updateSortOrder();
		if (sortOrder == SearchOrder.Playlists) {
			topSongList.setAdapter(topPlaylistAdapter);
		} else {
			topSongList.setAdapter(topSongAdapter);
		}
		topSongList.setOnItemClickListener(this);
		// This attaches the songs adapter whatever the sort order. loadTopSongs, started next,
		// attaches the matching adapter once its data arrives.
		topSongList.setAdapter(topSongAdapter);
		loadTopSongs();
		// The receiver is unregistered in onDestroy.
		registerActionReceiver();
	}

	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("us.music.player.action.ADD_TO_PLAYLIST_TOP");
		intentFilter.addAction("us.music.player.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
		intentFilter.addAction("us.music.player.action.NOTIFY_ALL_VIDEO");

		activity.registerReceiver(actionReceiver, intentFilter);
	}

	/**
	 * The add action needs a parcelable extra named video. The hide action pops only while the
	 * add-to-playlist fragment is visible. The notify action redraws the song rows.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("us.music.player.action.ADD_TO_PLAYLIST_TOP")) {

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
				topSongAdapter.notifyDataSetChanged();
			}

		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_top;
	}


	/**
	 * Only the two buttons map to an order, and any other id leaves sortOrder unchanged.
	 */
	private void updateSortOrder() {
		checkedId = sortRadioGroup.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.topSong:
			sortOrder = SearchOrder.Relevance;
			break;
		case R.id.topPlaylist:
			sortOrder = SearchOrder.Playlists;
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId here is the new button, while this.checkedId is the one read at the last load,
		// so reselecting the same button does nothing.
		if (this.checkedId != checkedId) {
			loadTopSongs();
		}

	}

	/**
	 * Pops a visible stacked fragment and returns false. Returns true when nothing is stacked.
	 */
	public boolean handleBackPressed() {
		if (playlistFragment != null && playlistFragment.isVisible()
				|| videoFragment != null && videoFragment.isVisible()) {
			fragmentHost.popBackStack();
			return false;
		} else {
			return true;
		}

	}
	private void loadTopSongs() {
		loading = true;
		if (loadTask != null) {
			loadTask.cancel();
		}
		loadingView.setVisibility(View.VISIBLE);
		updateSortOrder();
		loadTask = new AsyncLoader(activity) {

			@Override
			protected void doInBackground() {
				if (sortOrder == SearchOrder.Playlists) {

					// Popular playlists are reused once fetched, unless the list came back empty.
					// Songs are always fetched again for countryId.
					if (topPlaylists == null || topPlaylists.size() == 0) {
						topPlaylists = VideoFetcher.getPopularPlaylists();
					}
				} else {
					topSongs = VideoFetcher.fetchPlaylistVideos(countryId);
				}
			}

			@Override
			protected void onPostExecute() {

				if (sortOrder == SearchOrder.Playlists) {
					topSongList.setAdapter(topPlaylistAdapter);
					topPlaylistAdapter.setItems(topPlaylists);
				} else {
					topSongList.setAdapter(topSongAdapter);
					topSongAdapter.setVideos(topSongs);
				}
				loading = false;
				loadingView.setVisibility(View.GONE);
			}
		};
		loadTask.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos,
			long id) {
		if(!loading){			
			int footerViewCount = topSongList.getFooterViewsCount();
			// Rows below getCount minus the footer count are items. A playlist opens its detail
			// fragment, and a song tap broadcasts every row with the tapped position under
			// SET_LIST, then calls selectTab(4) on the main activity.
			if (pos < parent.getCount() - footerViewCount) {
				updateSortOrder();
				if (sortOrder == SearchOrder.Playlists) {
					final PopularPlaylist p = (PopularPlaylist) parent.getItemAtPosition(pos);
					if (p != null) {
						playlistFragment = new PopularPlaylistDetailFragment(p);
						fragmentHost.addFragment(playlistFragment, true);
					}
				} else {
					ArrayList<VideoYoutube> videoList = new ArrayList<VideoYoutube>();
					for (int i = 0; i < parent.getCount() - footerViewCount; i++) {
						VideoYoutube video = (VideoYoutube) parent.getItemAtPosition(i);
						videoList.add(video);
					}
					Intent intent = new Intent("us.music.player.action.SET_LIST");
					intent.putParcelableArrayListExtra("list", videoList);
					intent.putExtra("pos", pos);
					activity.sendBroadcast(intent);
					((BabeMainActivity) activity).selectTab(4);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageCountry:
			showCountryDialog();
			break;

		default:
			break;
		}

	}

	private void showCountryDialog() {
		// A new full-screen dialog with no title and a transparent window background is built on
		// each tap.
		countryDialog = new Dialog(activity);
		countryDialog.setCancelable(true);
		countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countryDialog.getWindow().setBackgroundDrawable(
				getResources().getDrawable(android.R.color.transparent));
		countryDialog.setContentView(R.layout.dialog_country);
		countryDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		ListView listView = (ListView) countryDialog
				.findViewById(R.id.listViewCountry);
		listView.setAdapter(countryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The row's item is the country id, and the row id is used as the button's image
				// resource. Picking the current country only closes the dialog.
				int newId = (Integer) parent.getItemAtPosition(pos);
				if (countryId != newId) {
					countryId = newId;
					countryButton.setImageResource((int) id);
					// Forcing the songs button makes the reload fetch songs for the new country.
					// If this changes the selection, onCheckedChanged also starts a load, and the
					// call below replaces that task.
					sortRadioGroup.check(R.id.topSong);
					loadTopSongs();
				}

				countryDialog.dismiss();

			}
		});

		countryDialog.show();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver registration in initViews.
		activity.unregisterReceiver(actionReceiver);
	}

	
}
