/*
 * Shows popular playlists as rows of name, total video count, author, publish date and thumbnail
 * image. setItems replaces the list and redraws, and getView recycles rows through a tagged
 * ViewHolder, copying the PopularPlaylist fields into the views on each bind.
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
import com.music.easyplayerbest.entity.PopularPlaylist;

import java.util.ArrayList;
import java.util.List;

public class PopularAdapter extends BaseAdapter {
	private List<PopularPlaylist> items = null;
	private Context context;
	private ImageLoader imageLoader;

	public PopularAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context, -1);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows until setItems supplies one.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.popular_item, null);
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

		PopularPlaylist model = items.get(position);
		viewHolder.titleView.setText(model.getName());
		// Appending an empty string makes the count into text; passing the int straight to setText
		// would treat it as a resource id.
		viewHolder.countView.setText(model.getTotalVideos() + "");
		viewHolder.authorView.setText(model.getAuthor());
		// The date string is shown exactly as it comes, unlike the two search adapters, which
		// parse and reformat it.
		viewHolder.publishedView.setText(model.getPublishedDate());
		imageLoader.displayImage(model.getImage(), viewHolder.thumbView, true);
		return convertView;
	}

	private class ViewHolder {
		TextView countView;
		TextView titleView;
		TextView authorView;
		TextView publishedView;
		ImageView thumbView;
	}

	/**
	 * Takes an ArrayList, so callers holding only a List must convert it first; the same list
	 * object is kept and later read in getView.
	 */
	public void setItems(ArrayList<PopularPlaylist> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
