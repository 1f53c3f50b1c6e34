/*
 * Shows a list of VideoYoutube entries as numbered titles, colouring the row at the selected index
 * blue and all others white. Callers hand in the list with setItems and move the highlight with
 * setSelectedIndex; each setter triggers a redraw, and getView reads both the list and the index
 * on every bind.
 */
package com.music.easyplayerbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.entity.VideoYoutube;

import java.util.List;

public class CurrentListAdapter extends BaseAdapter {
	private List<VideoYoutube> items = null;
	private Context context;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public CurrentListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows before setItems is called.
		return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.current_list_item, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		VideoYoutube model = items.get(position);
		// Numbering is one-based: position 0 with title "Intro" reads "1.    Intro".
		viewHolder.titleView.setText((position + 1) + ".    " + model.getTitle());
		// Both colours are set on every bind because a recycled row may still carry the blue of an
		// earlier selected position.
		if (selectedIndex == position) {
			viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	public List<VideoYoutube> getItems() {
		return items;
	}

	public void setItems(List<VideoYoutube> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView titleView;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}
}
