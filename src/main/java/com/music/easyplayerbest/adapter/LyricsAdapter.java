/*
 * Shows lyric search results as rows with song name, "singer on album", a snippet and a thumbnail,
 * with a selected row drawn in red. It extends ArrayAdapter but passes it no list, so the count
 * and the row content come from the items field set through setItems rather than from
 * ArrayAdapter's own storage. Views are recycled through a tagged ViewHolder, and every bind
 * resets text, colours and image.
 */
package com.music.easyplayerbest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.util.ImageLoader;
import com.music.easyplayerbest.entity.Lyric;

import java.util.List;

public class LyricsAdapter extends ArrayAdapter<Lyric> {
	private Context context;
	private List<Lyric> items = null;
	/**
	 * -1 matches no position, so every row is drawn white while it holds.
	 */
	private int selectedPosition = -1;
	ImageLoader	imageLoader;

	public LyricsAdapter(Context context, List<Lyric> itemList) {
		super(context, R.layout.item_listview_lyrics);
		this.context = context;
		setItems(itemList);
		imageLoader = new ImageLoader(context, 0);

	}

	@Override
	public int getCount() {
		// Overridden because ArrayAdapter's own list stays empty here; a null items list counts as
		// zero rows.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			// The string is the value of Context.LAYOUT_INFLATER_SERVICE, so this fetches the
			// standard LayoutInflater.
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService("layout_inflater");

			v = vi.inflate(R.layout.item_listview_lyrics, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) v.findViewById(R.id.tv_song_name);
			holder.singerView = (TextView) v.findViewById(R.id.tv_singer);
			holder.snippetView = (TextView) v.findViewById(R.id.tv_snippet);
			holder.thumbView = (ImageView) v.findViewById(R.id.thumb_lyrics);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		Lyric lyric = (Lyric) getItems().get(position);
		holder.nameView.setText(lyric.getSongName());
		// Reads as "Singer on Album"; a null part prints as the word null through string
		// concatenation.
		holder.singerView.setText(lyric.getSinger() + " on " + lyric.getAlbum());
		// TextUtils.isEmpty treats both a null and an empty snippet as missing, and the fallback
		// text is shown instead.
		if (TextUtils.isEmpty(lyric.getSnippet())) {
			holder.snippetView.setText("No lyric for Song");
		} else {
			holder.snippetView.setText(lyric.getSnippet());
		}
		// All three colours are reset on each bind so that a recycled row does not keep the red of
		// another position.
		if (this.selectedPosition == position) {
			holder.nameView.setTextColor(this.context.getResources().getColor(R.color.red));
			holder.singerView.setTextColor(this.context.getResources().getColor(R.color.red));
			holder.snippetView.setTextColor(this.context.getResources().getColor(R.color.red));
		} else {
			holder.nameView.setTextColor(this.context.getResources().getColor(R.color.white));
			holder.singerView.setTextColor(this.context.getResources().getColor(R.color.white));
			holder.snippetView.setTextColor(this.context.getResources().getColor(R.color.white));
		}
		ImageView imageView = holder.thumbView;
		imageLoader.displayImage(lyric.getThumbnailUrl(), imageView, true);

		return v;
	}

	public List<Lyric> getItems() {
		return this.items;
	}

	public void setItems(List<Lyric> itemList) {
		this.items = itemList;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public ImageView thumbView;
		public TextView nameView;
		public TextView singerView;
		public TextView snippetView;

		public ViewHolder() {
		}
	}
}
