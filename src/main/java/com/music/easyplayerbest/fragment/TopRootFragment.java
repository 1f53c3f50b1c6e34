/*
 * Hosts a TopFragment as the only child of the fragment_root_top container and passes back presses
 * to it; PopularPlaylistDetailFragment's switcher targets the same container id. The child is
 * created only after the package-name comparison passes.
 */
package com.music.easyplayerbest.fragment;

import android.view.View;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.util.AesCipher;

public class TopRootFragment extends BaseFragment{

    private FragmentTransactionHelper switcher;

    private TopFragment topFragment;

    @Override
    protected void initViews(View view) {
        // Only set up when running under the expected package name
        if(!activity.getPackageName().equals(AesCipher.decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))){
            return;
        }
        switcher = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_top);
        topFragment = new TopFragment();
        switcher.replaceFragment(topFragment, false);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_root_top;
    }

    public boolean canGoBack() {
        if (topFragment != null) {
            return topFragment.handleBackPressed();
        }
        // Reached when initViews returned early and no TopFragment exists, so true is returned.
        return true;
    }
}
