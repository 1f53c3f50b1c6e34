/*
 * Reuses the playlist detail layout as a chooser: the progress bar is hidden, the add button is
 * relabelled, and the list holds the local playlists, loaded by PlaylistFragment.loadPlaylists. A
 * tapped playlist gets the video through VideoManager, and then the list is read again. "New
 * Playlist" asks for a name through showNameDialog, inserts the playlist, and adds the video to
 * it. The back button removes this fragment itself.
 */
package com.music.easyplayerbest.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.LocalPlaylistAdapter;
import com.music.easyplayerbest.database2.PlaylistManager;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.VideoYoutube;

/**
 * Puts one video into a local playlist: tapping a playlist adds it there, "New Playlist" creates
 * one by name and adds it to that.
 */
public class AddToPlaylistFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Receives a trimmed, non-blank name from showNameDialog; PlaylistFragment also uses it for
	 * renaming.
	 */
	interface NameListener {
		void onName(String name);
	}

	/**
	 * Set only by the one-argument constructor.
	 */
	private VideoYoutube video;
	private PlaylistManager playlistManager;
	private VideoManager videoManager;
	private LocalPlaylistAdapter adapter;
	private View emptyView;

	public AddToPlaylistFragment() {
	}

	public AddToPlaylistFragment(VideoYoutube video) {
		this.video = video;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_playlist_detail;
	}

	@Override
	protected void initViews(View view) {
		playlistManager = new PlaylistManager(activity);
		videoManager = new VideoManager(activity);
		view.findViewById(R.id.playlist_fragment_back_button).setOnClickListener(this);
		// Loading starts at once and has no progress state to show, so the bar is hidden from the
		// start.
		view.findViewById(R.id.playlist_progressbar).setVisibility(View.GONE);
		Button newButton = (Button) view.findViewById(R.id.playlist_fragment_add_playlist);
		newButton.setText("New Playlist");
		newButton.setOnClickListener(this);
		emptyView = view.findViewById(R.id.layoutNoVideo);
		((TextView) emptyView).setText("No playlist yet");
		ListView listView = (ListView) view.findViewById(R.id.listViewVideo);
		adapter = new LocalPlaylistAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The load is asynchronous; emptyView shows "No playlist yet" when the result is empty.
		PlaylistFragment.loadPlaylists(activity, adapter, emptyView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are Playlist objects, so the tapped row casts directly.
		addToPlaylist((Playlist) parent.getItemAtPosition(position));
	}

	/**
	 * Runs on the UI thread, since VideoManager shows a toast for the result.
	 */
	private void addToPlaylist(Playlist playlist) {
		videoManager.addVideoToPlaylist(video, playlist);
		// The list is read again from the database after the add, so the rows reflect the change.
		PlaylistFragment.loadPlaylists(activity, adapter, emptyView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.playlist_fragment_back_button) {
			// The fragment removes itself in one transaction rather than through a
			// FragmentTransactionHelper.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		} else if (v.getId() == R.id.playlist_fragment_add_playlist) {
			showNameDialog(activity, "Enter new playlist name", new NameListener() {
				@Override
				public void onName(String name) {
					Playlist playlist = new Playlist();
					playlist.setName(name);
					// insertPlaylist's return value becomes the id before addToPlaylist runs, so
					// the video is linked to the new row.
					playlist.setId(playlistManager.insertPlaylist(playlist));
					addToPlaylist(playlist);
				}
			});
		}
	}

	/**
	 * Asks for a playlist name. A blank name is refused with a toast and the listener is not
	 * called.
	 */
	static void showNameDialog(final Activity activity, String title, final NameListener listener) {
		final EditText input = new EditText(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setIcon(R.drawable.ic_tab_playlist_unselected);
		builder.setView(input);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trimming first means a name of only spaces counts as blank.
				String name = input.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(activity, "Fail! Playlist name is not null", Toast.LENGTH_SHORT).show();
				} else {
					listener.onName(name);
				}
			}
		});
		// Cancel has no listener, so the dialog just closes and the listener is never called.
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}
}
