/*
 * Supplies a ViewPager with a caller-supplied list of fragments and gives each page a title looked
 * up by its position. The list is held by reference, so its order decides both which fragment and
 * which title each page gets.
 */
package com.music.easyplayerbest.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.fragment.BaseFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] tabTitles = {"Search", "Favorite", "History", "Player"};
    private final Integer[] tabIcons = {R.drawable.ic_tab_search, R.drawable.ic_tab_favorite, R.drawable.ic_tab_history, R.drawable.ic_tab_now_playing};
    private List<BaseFragment> fragments = null;

    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked to read from it.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return tabTitles[position];
    }
}
