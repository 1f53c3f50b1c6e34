/*
 * Lists plain suggestion strings, one per row. setItems swaps the list and redraws. getItem
 * returns the string at a position, and getView writes that same string into the recycled row's
 * single text view.
 */
package com.music.easyplayerbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.music.easyplayerbest.R;

import java.util.List;

public class SuggestionAdapter extends BaseAdapter {
	private List<String> items = null;
	private Context context;

	public SuggestionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView read the list directly and so assume
		// setItems has already run.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItems().get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.suggestion_item, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(getItems().get(position));

		return convertView;
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView titleView;
	}
}
