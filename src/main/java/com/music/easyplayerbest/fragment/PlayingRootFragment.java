/*
 * Supplies the fragment_root_playling layout id; initViews runs the same package-name comparison
 * as the other root fragments but does nothing on either outcome.
 */
package com.music.easyplayerbest.fragment;

import android.view.View;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.util.AesCipher;

public class PlayingRootFragment extends BaseFragment {

    @Override
    protected void initViews(View view) {
        if(!activity.getPackageName().equals(AesCipher.decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))){
            return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_root_playling;
    }
}
