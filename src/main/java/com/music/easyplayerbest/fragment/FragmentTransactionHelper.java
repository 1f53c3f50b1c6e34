package com.music.easyplayerbest.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Adds or replaces fragments in one container of the activity. Each container keeps its own stack
 * of screens, since the activity's one back stack would mix the tabs and the player: a screen added
 * with addToBackStack set is closed again by popBackStack while it is the container's newest one.
 */
public class FragmentTransactionHelper {
	private static final String BACK_STACK_TAG = "back_stack";

	private final FragmentManager fragmentManager;
	private final int containerId;

	public FragmentTransactionHelper(FragmentActivity activity, int containerId) {
		this.fragmentManager = activity.getSupportFragmentManager();
		this.containerId = containerId;
	}

	public void addFragment(Fragment fragment, boolean addToBackStack) {
		fragmentManager.beginTransaction().add(containerId, fragment, tag(addToBackStack))
				.commitAllowingStateLoss();
	}

	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		fragmentManager.beginTransaction().replace(containerId, fragment, tag(addToBackStack))
				.commitAllowingStateLoss();
	}

	public void popBackStack() {
		Fragment newest = fragmentManager.findFragmentById(containerId);
		if (newest != null && BACK_STACK_TAG.equals(newest.getTag())) {
			fragmentManager.beginTransaction().remove(newest).commitAllowingStateLoss();
		}
	}

	private static String tag(boolean addToBackStack) {
		return addToBackStack ? BACK_STACK_TAG : null;
	}
}
