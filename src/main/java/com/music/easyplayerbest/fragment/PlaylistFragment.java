/*
 * Shows two lists, the local playlists and the genres. Playlists come from the static
 * loadPlaylists, which AddToPlaylistFragment also uses. A tap opens PlaylistVideosFragment or
 * Top100Fragment on top in fragment_root_playlist, tagged so handleBackPressed can pop it. A long
 * press renames or deletes a playlist, then broadcasts REFRESH_PLAYLIST_LOCAL. This fragment's own
 * receiver catches that broadcast and reloads, as it does when other screens send it.
 */
package com.music.easyplayerbest.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.GenreAdapter;
import com.music.easyplayerbest.adapter.LocalPlaylistAdapter;
import com.music.easyplayerbest.database2.PlaylistManager;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.Track;

import java.util.List;

/**
 * The local playlists, newest first, and the genres. A playlist opens its videos, a genre the
 * playlists of its channel; a long press on a playlist renames or deletes it.
 */
public class PlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Targets fragment_root_playlist, the container this fragment sits in, so opened screens cover
	 * it.
	 */
	private FragmentTransactionHelper fragmentHost;
	private PlaylistManager playlistManager;
	private LocalPlaylistAdapter playlistAdapter;
	private ListView playlistView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_playlist;
	}

	@Override
	protected void initViews(View view) {
		fragmentHost = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_playlist);
		playlistManager = new PlaylistManager(activity);
		playlistView = (ListView) view.findViewById(R.id.listView);
		playlistAdapter = new LocalPlaylistAdapter(activity);
		playlistView.setAdapter(playlistAdapter);
		playlistView.setOnItemClickListener(this);
		playlistView.setOnItemLongClickListener(this);
		ListView genreView = (ListView) view.findViewById(R.id.listViewGenre);
		genreView.setAdapter(new GenreAdapter(activity));
		genreView.setOnItemClickListener(this);
		// null because this screen has no empty view to toggle.
		loadPlaylists(activity, playlistAdapter, null);
		// Registered here and unregistered in onDestroy; each refresh reloads the whole list.
		activity.registerReceiver(refreshReceiver, new IntentFilter("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadPlaylists(activity, playlistAdapter, null);
		}
	};

	/**
	 * Reads the local playlists off the main thread into the adapter; emptyView, when given, shows
	 * while there are none.
	 */
	static void loadPlaylists(final Activity activity, final LocalPlaylistAdapter adapter, final View emptyView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A new PlaylistManager is made on the worker thread, so the query never runs on
				// the UI thread.
				final List<Playlist> playlists = new PlaylistManager(activity).getPlaylists();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The adapter is changed only on the UI thread, after the read finishes.
						adapter.setItems(playlists);
						if (emptyView != null) {
							emptyView.setVisibility(playlists.isEmpty() ? View.VISIBLE : View.GONE);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Comparing parent with playlistView tells the two lists apart; the other list is the
		// genre list, whose items are Track objects.
		if (parent == playlistView) {
			fragmentHost.addFragment(new PlaylistVideosFragment((Playlist) parent.getItemAtPosition(position)), true);
		} else {
			fragmentHost.addFragment(new Top100Fragment((Track) parent.getItemAtPosition(position)), true);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only playlistView has this listener, so the item is always a Playlist.
		final Playlist playlist = (Playlist) parent.getItemAtPosition(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(playlist.getName());
		builder.setIcon(R.drawable.ic_launcher);
		builder.setItems(new String[] { "Rename", "Delete" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into the items: 0 is Rename and 1 is Delete.
				if (which == 0) {
					AddToPlaylistFragment.showNameDialog(activity, "Rename " + playlist.getName(),
							new AddToPlaylistFragment.NameListener() {
								@Override
								public void onName(String name) {
									playlistManager.renamePlaylist(playlist, name);
									// Broadcasting instead of reloading directly also refreshes
									// any other registered screen.
									activity.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
								}
							});
				} else {
					playlistManager.deletePlaylist(playlist);
					activity.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
				}
			}
		});
		builder.show();
		// true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * Closes the screen opened last in this tab (a playlist's videos, a genre's playlists, a
	 * playlist's detail or the add screen) and answers false; answers true when none is open.
	 */
	public boolean handleBackPressed() {
		// Any fragment other than this one on top of the container means a screen is open; each
		// screen opened here was added with the back stack tag, so popBackStack removes it.
		if (getFragmentManager().findFragmentById(R.id.fragment_root_playlist) != this) {
			fragmentHost.popBackStack();
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews.
		activity.unregisterReceiver(refreshReceiver);
	}
}
