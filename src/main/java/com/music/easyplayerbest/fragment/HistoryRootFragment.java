/*
 * Hosts a FavoriteFragment as the only child of the fragment_root_history container and passes
 * back presses to it. The child and its FragmentTransactionHelper are created only after the
 * package-name comparison in initViews passes.
 */
package com.music.easyplayerbest.fragment;

import android.view.View;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.util.AesCipher;

public class HistoryRootFragment extends BaseFragment {

    private FragmentTransactionHelper switcher;

    private FavoriteFragment historyFragment;

    @Override
    protected void initViews(View view) {
        // Only set up when running under the expected package name
        if(!activity.getPackageName().equals(AesCipher.decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))){
            return;
        }
        switcher = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_history);
        historyFragment = new FavoriteFragment();
        switcher.replaceFragment(historyFragment, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_root_history;
    }

    public boolean canGoBack() {
        if (historyFragment != null) {
            return historyFragment.handleBackPressed();
        }
        // Reached when initViews returned early, so there is no child to ask and true is returned.
        return true;
    }
}
