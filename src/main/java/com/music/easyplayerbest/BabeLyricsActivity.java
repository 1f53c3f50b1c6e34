/*
 * Shows the song name from the extra as the title, then fetches that song's lyrics on a new
 * thread. Back on the UI thread it hides the progress bar and either shows the no-result view or
 * fills the list with a LyricsAdapter. The close button ends the activity.
 */
package com.music.easyplayerbest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.music.easyplayerbest.adapter.LyricsAdapter;
import com.music.easyplayerbest.entity.Lyric;
import com.music.easyplayerbest.remote.LyricFetcher;

import java.util.ArrayList;

/**
 * Lists the lyrics found for the song named in the "songName" extra, or says there are none.
 */
public class BabeLyricsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lyrics);
		findViewById(R.id.btnClose).setOnClickListener(this);

		final String songName = getIntent().getStringExtra("songName");
		((TextView) findViewById(R.id.tvTitle)).setText(songName);
		final View progressBar = findViewById(R.id.progressBar);
		final View noLyricView = findViewById(R.id.layoutNoResult);
		final ListView listView = (ListView) findViewById(R.id.listView);

		// The fetch runs off the UI thread, so every view change waits inside runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<Lyric> lyrics = LyricFetcher.fetchLyrics(BabeLyricsActivity.this, songName);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						// A null result and an empty one both show the no-result view, and the
						// list then gets no adapter.
						if (lyrics == null || lyrics.isEmpty()) {
							noLyricView.setVisibility(View.VISIBLE);
						} else {
							listView.setAdapter(new LyricsAdapter(BabeLyricsActivity.this, lyrics));
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// btnClose is the only view given this listener, so any click here closes the screen.
		finish();
	}
}
