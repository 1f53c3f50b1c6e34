/*
 * Lists six countries as rows with a name and a flag. The three arrays must keep the same length
 * and order, because position i reads entry i of each one. getItem returns a country id and
 * getItemId returns a flag drawable id. Rows inflate genre_item, and the holder writes the name
 * and flag into it.
 */
package com.music.easyplayerbest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.easyplayerbest.R;

/**
 * The countries of the top songs. names, ids and flags are parallel arrays. getItem gives the
 * country id that VideoFetcher.fetchPlaylistVideos takes, getItemId the flag drawable.
 */
public class CountryAdapter extends HolderBaseAdapter {
	private String[] names = { "United States", "United Kingdom", "Canada", "Australia", "India", "Vietnam" };
	/**
	 * getCount takes this array's length, so names and flags need at least as many entries.
	 */
	private int[] ids = { 238, 237, 40, 14, 103, 245 };
	private int[] flags = { R.drawable.flag_us, R.drawable.flag_gb, R.drawable.flag_ca, R.drawable.flag_au, R.drawable.flag_in,
			R.drawable.flag_vn };
	private Context context;

	public CountryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		// The int is boxed to an Integer; for example, position 2 gives 40.
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		// The row id is a drawable resource id; for example, position 0 gives R.drawable.flag_us.
		return flags[position];
	}

	@Override
	protected Context getContext() {
		return context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.genre_item;
	}

	@Override
	protected ItemHolder createHolder() {
		return new ViewHolder();
	}

	/**
	 * init looks up the row's title and image views, and bind fills them with the name and flag at
	 * a position.
	 */
	class ViewHolder implements ItemHolder {
		TextView titleView;
		ImageView thumbView;

		@Override
		public void init(View itemView) {
			titleView = (TextView) itemView.findViewById(R.id.tvTitle);
			thumbView = (ImageView) itemView.findViewById(R.id.imageThumb);
		}

		@Override
		public void bind(int position) {
			titleView.setText(names[position]);
			thumbView.setImageResource(flags[position]);
		}
	}
}
