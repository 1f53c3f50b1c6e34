/*
 * Shows playlist search results as rows with video count, name, a secondary line, a reformatted
 * publish date and a thumbnail. Results arrive through setItems, and later pages arrive through
 * addItems, which appends to that same list in place and redraws. getView recycles rows through a
 * tagged ViewHolder and, on each bind, copies the MusicInfo fields into the views.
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
import com.music.easyplayerbest.entity.MusicInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlaylistSearchAdapter extends BaseAdapter {
	private List<MusicInfo> items = null;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Both formats belong to this adapter and are reused for every row; the input pattern must
	 * match the start of the date strings the MusicInfo items carry.
	 */
	SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyy");

	public PlaylistSearchAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.playlist_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.countView = (TextView) convertView.findViewById(R.id.tvCount);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.authorView = (TextView) convertView.findViewById(R.id.tvAuthor);
			viewHolder.publishedView = (TextView) convertView.findViewById(R.id.tvPublished);
			viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.imageThumb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MusicInfo model = items.get(position);
		// The count is followed by a fixed label, so 12 reads "12 videos".
		viewHolder.countView.setText(model.getCount() + " videos");
		viewHolder.titleView.setText(model.getName());
		// The author line shows getLink, and the thumbnail below loads from getDescription, so
		// those fields must hold that text and an image address.
		viewHolder.authorView.setText(model.getLink());
		// Only the leading yyyy-MM-dd part of getPublishedDate is parsed, so "2015-03-07" shows as
		// "07/03/2015". If parsing fails, the published text is left empty.
		try {
			Date date = inputFormat.parse(model.getPublishedDate());
			String outputText = displayFormat.format(date);
			viewHolder.publishedView.setText(outputText);
		} catch (ParseException e) {
			e.printStackTrace();
			viewHolder.publishedView.setText("");
		}
		imageLoader.displayImage(model.getDescription(), viewHolder.thumbView, true);
		return convertView;
	}

	private class ViewHolder {
		TextView countView;
		TextView titleView;
		TextView authorView;
		TextView publishedView;
		ImageView thumbView;
	}

	public void setItems(List<MusicInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	/**
	 * Needs setItems to have stored a non-null, modifiable list first, because addAll writes into
	 * that exact list, which the caller also holds; a null argument leaves everything unchanged.
	 */
	public void addItems(List<MusicInfo> items){
		if(items != null){
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}
}
