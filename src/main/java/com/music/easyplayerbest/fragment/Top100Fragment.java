/*
 * Shows playlists found by searching the title of the Track passed to the constructor, one page at
 * a time. initViews sets up the list and starts loadFirstPage on a background thread. Once results
 * are in, isLoaded lets onScrollStateChanged fetch the next page when scrolling stops at the
 * bottom, as onScroll records. Tapping a playlist row opens YoutubePlaylistDetailFragment in this
 * fragment's own container.
 */
package com.music.easyplayerbest.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.PlaylistSearchAdapter;
import com.music.easyplayerbest.entity.MusicInfo;
import com.music.easyplayerbest.entity.Track;
import com.music.easyplayerbest.util.AesCipher;
import com.music.easyplayerbest.util.YoutubeApi;

import java.util.List;

public class Top100Fragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private PlaylistSearchAdapter playlistAdapter;
    private List<MusicInfo> playlists;

    private ListView listView;
    private ProgressBar loadingBar;
    /**
     * isLoaded gates paging: it is false before the first page and while a request is running.
     * isAtEnd records whether the last row was visible at the latest scroll event.
     */
    private boolean isLoaded = false, isAtEnd = false;
    private FragmentTransactionHelper fragmentSwitcher;
    private YoutubePlaylistDetailFragment detailFragment;
    private Track channel;

    /**
     * The track's title is the search query for every page.
     */
    public Top100Fragment(Track channel) {
        this.channel = channel;
    }

    @Override
    protected void initViews(View view) {
        // Only set up when running under the expected package name
        if (activity.getPackageName().equals(AesCipher.Decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))) {
            // Uses this fragment's own container id, so the detail screen is added into the same
            // container as this list.
            fragmentSwitcher = new FragmentTransactionHelper(getActivity(), getId());
            loadingBar = (ProgressBar) view.findViewById(R.id.progressBar);
            playlistAdapter = new PlaylistSearchAdapter(activity);
            playlistAdapter.setItems(playlists);
            listView = (ListView) view.findViewById(R.id.listView);
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(this);
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        loadingBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                playlists = YoutubeApi.searchPlaylists(channel.getTitle(), 1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // khởi tạo listview
                        playlistAdapter.setItems(playlists);
                        loadingBar.setVisibility(View.GONE);
                        isLoaded = true;
                        // The footer is added before setAdapter, the order older ListView versions
                        // require.
                        View v = LayoutInflater.from(activity).inflate(R.layout.layout_footer, null);
                        listView.addFooterView(v);
                        listView.setAdapter(playlistAdapter);
                    }
                });
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_top100;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Counts include the footer. For example, first 15 + visible 6 = total 21 means the last
        // row, the footer, is on screen.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isAtEnd = true;
        } else {
            isAtEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fetches only when scrolling has stopped at the bottom and no other load is running.
        if (isLoaded && scrollState == SCROLL_STATE_IDLE) {
            if (isAtEnd) {
                loadNextPage();
            }
        }
    }

    private void loadNextPage() {
        // No further page is asked for until this one is in.
        isLoaded = false;
        new Thread(new Runnable() {
            List<MusicInfo> nextPage = null;

            @Override
            public void run() {
                // The page argument is the item count plus one: with 20 rows loaded, it asks for
                // 21.
                nextPage = YoutubeApi.searchPlaylists(channel.getTitle(), (playlistAdapter.getCount() + 1));
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Reset on the UI thread only after the results arrive, which allows
                        // paging again.
                        isLoaded = true;
                        playlistAdapter.addItems(nextPage);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows at or past count minus footers are footers. With 20 items and 1 footer, position 20
        // is ignored.
        int footerCount = listView.getFooterViewsCount();
        if (position < (parent.getCount() - footerCount)) {
            MusicInfo info = (MusicInfo) parent.getItemAtPosition(position);
            if (info != null) {
                detailFragment = new YoutubePlaylistDetailFragment(info);
                fragmentSwitcher.addFragment(detailFragment, true);
            }
        }
    }

}
