package com.music.easyplayerbest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the layout that getLayoutId names and hands it to initViews. activity is set on
 * attach, before either is called.
 */
public abstract class BaseFragment extends Fragment {
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		initViews(view);
		return view;
	}

	protected abstract void initViews(View view);

	protected abstract int getLayoutId();
}
