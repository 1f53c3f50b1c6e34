/*
 * Lists saved playlists by name and video count, on top of HolderBaseAdapter's recycling getView.
 * setItems swaps the backing list and redraws, and the holder reads that same list each time a row
 * is bound.
 */
package com.music.easyplayerbest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.entity.Playlist;

import java.util.List;

public class LocalPlaylistAdapter extends HolderBaseAdapter {
	private Context context;
	private List<Playlist> items = null;

	public LocalPlaylistAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem, by contrast, expects setItems to have supplied a
		// list first.
		return getItems() == null ? 0 : getItems().size();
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
	protected Context getContext() {
		return this.context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.playlist_local_item;
	}

	@Override
	protected ItemHolder createHolder() {
		return new ViewHolder();
	}

	class ViewHolder implements ItemHolder {
		TextView titleView;
		TextView countView;

		@Override
		public void init(View itemView) {
			titleView = (TextView) itemView.findViewById(R.id.tvTitle);
			countView = (TextView) itemView.findViewById(R.id.playlist_count);
		}

		@Override
		public void bind(int position) {
			Playlist model = getItems().get(position);
			titleView.setText(model.getName());
			// Appending an empty string turns the numeric count into text, so setText takes it as
			// characters rather than as a resource id.
			countView.setText(model.getVideoCount() + "");
		}
	}

	public List<Playlist> getItems() {
		return items;
	}

	public void setItems(List<Playlist> items) {
		this.items = items;
		notifyDataSetChanged();
	}

}
