/*
 * Hosts a SearchFragment as the only child of the fragment_root_search container and passes back
 * presses to it. The child and its FragmentTransactionHelper are created only after the
 * package-name comparison in initViews passes.
 */
package com.music.easyplayerbest.fragment;

import android.view.View;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.util.AesCipher;

public class SearchRootFragment extends BaseFragment {

    private FragmentTransactionHelper switcher;

    private SearchFragment searchFragment;

    @Override
    protected void initViews(View view) {
        // Only set up when running under the expected package name
        if(!activity.getPackageName().equals(AesCipher.decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))){
            return;
        }
        switcher = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_search);
        searchFragment = new SearchFragment();
        switcher.replaceFragment(searchFragment, false);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_root_search;
    }

    public boolean canGoBack() {
        if (searchFragment != null) {
            return searchFragment.handleBackPressed();
        }
        // Reached when initViews returned early and no SearchFragment exists, so true is returned.
        return true;
    }
}
