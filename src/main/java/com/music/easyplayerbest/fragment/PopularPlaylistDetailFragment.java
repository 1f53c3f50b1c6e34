/*
 * Shows the videos of one PopularPlaylist and lets the user save them as a local playlist, then
 * remove that copy again. initViews starts a background fetch and registers a receiver that
 * redraws the list, which onDestroy unregisters. One button acts on addMode: adding goes through
 * checkPlaylist and its name dialogs, while removing deletes currentPlaylist. Worker threads do
 * the network and database work and post results back with runOnUiThread, and canClick lets only
 * one such operation run at a time.
 */
package com.music.easyplayerbest.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.music.easyplayerbest.BabeMainActivity;
import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.VideoSearchAdapter;
import com.music.easyplayerbest.database2.PlaylistManager;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.Playlist;
import com.music.easyplayerbest.entity.PopularPlaylist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.remote.VideoFetcher;
import com.music.easyplayerbest.util.AesCipher;
import com.music.easyplayerbest.util.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

public class PopularPlaylistDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private InputMethodManager inputMethod;

    /**
     * Source playlist; its id drives the fetch and its name seeds playlistName. Only the
     * one-argument constructor sets it.
     */
    private PopularPlaylist playlistData;

    private PlaylistManager playlistDao;

    private VideoManager playlistVideoDao;

    /**
     * Targets the fragment_root_top container and is used here only to pop the back stack when the
     * back button is tapped.
     */
    private FragmentTransactionHelper switcher;

    /**
     * Local playlist made by createPlaylist on a worker thread; removePlaylist reloads it by id
     * before deleting it.
     */
    private Playlist currentPlaylist;

    private VideoSearchAdapter adapter;

    private ProgressBar progressBar;

    /**
     * Null until the fetch returns, and stays null if the fetcher returns null; onClick ignores
     * the add button while it is null.
     */
    private List<VideoYoutube> videos;

    private View emptyView;

    private ListView listView;

    private Button addButton;

    /**
     * Cleared when an add or remove starts. It is set again only when that finishes or a dialog is
     * cancelled or refuses a blank name, so a second tap cannot start a parallel operation.
     */
    private boolean canClick = true;

    private AlertDialog dialog;

    private AlertDialog.Builder dialogBuilder;

    private boolean addMode = true;

    /**
     * Name used for lookup and creation. It starts as the popular playlist's name, is replaced by
     * text from the name dialog, and is reset by setAddMode(true).
     */
    private String playlistName;

    public PopularPlaylistDetailFragment(PopularPlaylist playlist) {
        this.playlistData = playlist;
        this.playlistName = playlistData.getName();
    }

    /**
     * Leaves playlistData and playlistName null, while loadVideos reads playlistData.getId().
     */
    public PopularPlaylistDetailFragment() {
    }

    @Override
    protected void initViews(View view) {
        // Only set up when running under the expected package name
        if(!activity.getPackageName().equals(AesCipher.decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))){
            return;
        }
        inputMethod = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        playlistDao = new PlaylistManager(activity);
        playlistVideoDao = new VideoManager(activity);
        emptyView = view.findViewById(R.id.layoutNoVideo);
        view.findViewById(R.id.playlist_fragment_back_button).setOnClickListener(this);
        addButton = (Button) view.findViewById(R.id.playlist_fragment_add_playlist);
        addButton.setOnClickListener(this);
        switcher = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_top);
        progressBar = (ProgressBar)view.findViewById(R.id.playlist_progressbar);
        listView = (ListView) view.findViewById(R.id.listViewVideo);
        adapter = new VideoSearchAdapter(activity);
        listView.setOnItemClickListener(this);
        loadVideos();
        registerReceiver();
    }
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("us.music.player.action.NOTIFY_ALL_VIDEO");
        activity.registerReceiver(notifyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(notifyReceiver);
    }

    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("us.music.player.action.NOTIFY_ALL_VIDEO")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Hides the keyboard, shows the spinner and fetches on a new thread, then on the UI thread
     * hides the spinner, hands the result to the adapter, toggles the empty view and only then
     * attaches the adapter to the list.
     */
    private void loadVideos() {
        hideKeyboard();
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is written to the shared videos field, which onClick checks and
                // createPlaylist later stores.
                videos = VideoFetcher.fetchPlaylistVideos(playlistData.getId());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        adapter.setVideos(videos);
                        // A null or empty result shows the no-video layout: zero videos shows it,
                        // three hide it.
                        if(videos == null || videos.size() <= 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                        }
                        listView.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }

    /**
     * getCurrentFocus() returns null when no view has focus; the exception that follows is caught
     * and ignored, leaving the keyboard as it is.
     */
    private void hideKeyboard() {
        try {
            if (inputMethod.isActive()) {
                inputMethod.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist_detail;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playlist_fragment_back_button) {
            switcher.popBackStack();
        }else if(v.getId() == R.id.playlist_fragment_add_playlist){
            if(videos == null || !canClick){   //not complete get all video in this playlist
                return;
            }
            canClick = false;
            if(addMode){
                checkPlaylist();
            }else{
                removePlaylist();
            }
        }
    }
    /**
     * Looks up playlistName on the calling thread. If "Chill" already exists, the exists dialog
     * appears; a name such as "Chill 2" from the name dialog comes back here and is checked again,
     * so the dialogs repeat until a free name is given or the user closes them.
     */
    private void checkPlaylist(){
        Playlist playlist = playlistDao.getPlaylistByName(playlistName);
        if(playlist == null){
            createPlaylist();
        }else{
            showExistsDialog();
        }
    }
    /**
     * Not cancelable, so canClick comes back only through one of its buttons or through the name
     * dialog it opens.
     */
    private void showExistsDialog(){
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(playlistName + " Playlist already exists");
        // Moves on to the name dialog without touching canClick, which stays false until that
        // dialog finishes.
        dialogBuilder.setPositiveButton("Create New", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                showNameDialog();
            }
        });
        dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    canClick = true;
                }
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = dialogBuilder.create();
        dialog.show();
    }
    /**
     * Asks for another name; the soft keyboard is forced open before the dialog is built and
     * shown.
     */
    private void showNameDialog(){
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Enter new playlist name");
        dialogBuilder.setIcon(R.drawable.ic_tab_playlist_unselected);
        final EditText nameInput = new EditText(activity);
        nameInput.requestFocus();
        if (inputMethod != null) {
            inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        dialogBuilder.setView(nameInput);
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                String input = nameInput.getText().toString().trim();
                // A blank or whitespace-only name is rejected and no playlist is created; the
                // button works again.
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(activity, "Fail! Playlist name is not null", Toast.LENGTH_SHORT).show();
                    canClick = true;
                } else {
                    // The accepted name replaces playlistName and goes back through checkPlaylist,
                    // so a name that also exists reopens the exists dialog.
                    playlistName = input;
                    checkPlaylist();
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    canClick = true;
                }
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = dialogBuilder.create();
        dialog.show();
    }
    /**
     * Reloads and deletes on a worker thread. Then, on the UI thread, it lowers the stored
     * new-playlist count by one, broadcasts count and local-list refreshes, and returns the button
     * to add mode.
     */
    private void removePlaylist(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(currentPlaylist != null){
                    // A null reload means no row has that id, so nothing is deleted and the toast
                    // below is skipped.
                    currentPlaylist = playlistDao.getPlaylistById(currentPlaylist.getId());
                    if(currentPlaylist != null){
                        playlistDao.deletePlaylist(currentPlaylist);
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SessionPrefs.setCountNewPlaylist(activity, SessionPrefs.getCountNewPlaylist(activity) - 1);
                        activity.sendBroadcast(new Intent("us.music.player.action.UPDATE_TEXT_COUNT"));
                        activity.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        if(currentPlaylist != null){
                            Toast.makeText(activity, "Remove playlist: " + currentPlaylist.getName(), Toast.LENGTH_SHORT).show();
                        }
                        setAddMode(true);
                        canClick = true;
                    }
                });
            }
        }).start();
    }
    /**
     * Inserts a playlist named playlistName on a worker thread, uses the insert's return value as
     * its id, and adds all fetched videos to it before switching the button to remove mode.
     */
    private void createPlaylist(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                currentPlaylist = new Playlist();
                currentPlaylist.setName(playlistName);
                currentPlaylist.setId(playlistDao.insertPlaylist(currentPlaylist));
                playlistVideoDao.addVideosToPlaylist(videos, currentPlaylist);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        Toast.makeText(activity, "This Playlist added as: " + playlistName, Toast.LENGTH_SHORT).show();
                        setAddMode(false);
                        canClick = true;
                    }
                });
            }
        }).start();
    }

    /**
     * Copies every row except footers into a list and broadcasts it with SET_LIST and the tapped
     * position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int footerViewsCount = listView.getFooterViewsCount();
        ArrayList<VideoYoutube> list = new ArrayList<VideoYoutube>();
        // Footers follow the items, so stopping footerViewsCount short of getCount keeps only
        // videos; with 20 videos and 1 footer, getCount is 21 and indexes 0 to 19 are copied.
        for (int i = 0; i < parent.getCount() - footerViewsCount; i++) {
            VideoYoutube item = (VideoYoutube) parent.getItemAtPosition(i);
            list.add(item);
        }
        Intent setListIntent = new Intent("us.music.player.action.SET_LIST");
        setListIntent.putParcelableArrayListExtra("list", list);
        setListIntent.putExtra("pos", position);
        // After the broadcast the main activity is switched to tab 4.
        activity.sendBroadcast(setListIntent);
        ((BabeMainActivity) activity).selectTab(4);
    }

    /**
     * Switching to add mode restores the popular playlist's name, so a name typed in the dialog
     * earlier is not reused.
     */
    public void setAddMode(boolean addMode){
        this.addMode = addMode;
        if(addMode){
            addButton.setText("Add as Playlist");
            playlistName = playlistData.getName();
        }else{
            addButton.setText("Remove Playlist");
        }
    }
}
