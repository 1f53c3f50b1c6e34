/*
 * Gives list adapters a shared row-recycling getView. A subclass supplies its context, layout and
 * holder factory. getView inflates the layout, lets the new holder find its views once through
 * init, stores the holder as the view's tag, then calls bind for every position.
 */
package com.music.easyplayerbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class HolderBaseAdapter extends BaseAdapter {

	protected interface ItemHolder {
		void init(View itemView);

		void bind(int position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
			holder = createHolder();
			holder.init(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.bind(position);
		return convertView;
	}

	protected abstract Context getContext();

	protected abstract int getLayoutId();

	protected abstract ItemHolder createHolder();
}
