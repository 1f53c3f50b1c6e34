/*
 * Shows track search results in the playlist search row layout and adds a view-count line. Each
 * row maps Track fields onto labels other than their names suggest: year becomes the video count,
 * artist the title, album the author line, track number the views, path the publish date and url
 * the thumbnail. setItems replaces the list, addItems appends to it in place, and getView recycles
 * rows through a tagged ViewHolder.
 */
package com.music.easyplayerbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.util.ImageLoader;
import com.music.easyplayerbest.entity.Track;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private List<Track> items = null;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Shared by every row of this adapter; the input pattern must match the start of the date text
	 * held in each Track's path.
	 */
	SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyy");

	public SearchResultAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context, -1);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if (convertView == null) {
			// Reuses the playlist search layout, which must also contain tvViewCount for this
			// adapter; otherwise viewCountView would be null when bound.
			convertView = LayoutInflater.from(context).inflate(R.layout.playlist_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.countView = (TextView) convertView.findViewById(R.id.tvCount);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.authorView = (TextView) convertView.findViewById(R.id.tvAuthor);
			viewHolder.publishedView = (TextView) convertView.findViewById(R.id.tvPublished);
			viewHolder.viewCountView = (TextView) convertView.findViewById(R.id.tvViewCount);
			viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.imageThumb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Track model = items.get(position);
		// For example, a year value of 12 reads "12 videos" and a track number of 500 reads
		// "Views: 500".
		viewHolder.countView.setText(model.getYear() + " videos");
		viewHolder.titleView.setText(model.getArtist());
		viewHolder.authorView.setText(model.getAlbum());
		viewHolder.viewCountView.setText("Views: " + model.getTrackNumber());
		// Only the leading yyyy-MM-dd part of getPath is parsed, so "2015-03-07" shows as
		// "07/03/2015". If parsing fails, the published text is left empty.
		try {
			Date date = inputFormat.parse(model.getPath());
			String outputText = displayFormat.format(date);
			viewHolder.publishedView.setText(outputText);
		} catch (ParseException e) {
			e.printStackTrace();
			viewHolder.publishedView.setText("");
		}
		imageLoader.displayImage(model.getUrl(), viewHolder.thumbView, true);
		return convertView;
	}

	private class ViewHolder {
		TextView countView;
		TextView titleView;
		TextView authorView;
		TextView publishedView;
		TextView viewCountView;
		ImageView thumbView;
	}

	public void setItems(List<Track> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	/**
	 * Requires setItems to have stored a non-null, modifiable list, since addAll writes into that
	 * same list object; a null argument changes nothing.
	 */
	public void addItems(List<Track> items){
		if(items != null){
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}
}
