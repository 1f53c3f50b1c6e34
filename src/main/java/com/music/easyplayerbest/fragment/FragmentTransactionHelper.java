package com.music.easyplayerbest.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Adds or replaces fragments in one container of the activity. With addToBackStack set, Back
 * (popBackStack) undoes the change.
 */
public class FragmentTransactionHelper {
	private final FragmentManager fragmentManager;
	private final int containerId;

	public FragmentTransactionHelper(FragmentActivity activity, int containerId) {
		this.fragmentManager = activity.getSupportFragmentManager();
		this.containerId = containerId;
	}

	public void addFragment(Fragment fragment, boolean addToBackStack) {
		commit(fragmentManager.beginTransaction().add(containerId, fragment), addToBackStack);
	}

	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		commit(fragmentManager.beginTransaction().replace(containerId, fragment), addToBackStack);
	}

	public void popBackStack() {
		fragmentManager.popBackStack();
	}

	private void commit(FragmentTransaction transaction, boolean addToBackStack) {
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
	}
}
