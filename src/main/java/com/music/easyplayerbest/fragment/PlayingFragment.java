/*
 * Plays a list of videos in an embedded YouTube player and keeps the on-screen controls, a
 * notification service and the local video store in step with it. initViews starts player
 * initialization, binds the views and registers a broadcast receiver. The player arrives later in
 * onInitializationSuccess, and until then each path that needs it checks player for null. The list
 * and currentIndex are shared by the buttons, the receiver and the player callbacks: SET_LIST
 * broadcasts replace them, navigation moves the index, and each load then drives onLoading,
 * onVideoStarted and onVideoEnded. A one-second handler task moves the time label and seek bar
 * during playback, and onDestroy stops that task and unregisters the receiver.
 */
package com.music.easyplayerbest.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.music.easyplayerbest.BabeLyricsActivity;
import com.music.easyplayerbest.BabeMainActivity;
import com.music.easyplayerbest.BabePlayerService;
import com.music.easyplayerbest.R;
import com.music.easyplayerbest.adapter.CurrentListAdapter;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.AesCipher;
import com.music.easyplayerbest.util.AppUtils;
import com.music.easyplayerbest.util.SessionPrefs;
import com.music.easyplayerbest.util.TimeUtils;

import java.util.ArrayList;
import java.util.Random;

public class PlayingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaylistEventListener {

    /**
     * Applied to the activity once the player is ready. Devices before Gingerbread get plain
     * portrait; newer ones get sensor portrait, which allows either portrait direction.
     */
    private static final int requestedOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Adds fragments into R.id.framePlaying. It holds the add-to-playlist screen opened from the
     * ringtone button, which is popped by back or by HIDE_FRAGMENT_ADD_TO_FAVORITE.
     */
    private FragmentTransactionHelper fragmentSwitcher;

    /**
     * Position in playlist of the video that is loaded or about to load. Every read indexes
     * playlist directly, so it must stay within 0..size-1 whenever the list is non-empty.
     */
    private int currentIndex;

    protected View bottomLayout;
    protected View topLayout;
    private TextView titleText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView downloadStatusText;
    protected ImageView prevButton;
    protected ImageView nextButton;
    protected ImageView playPauseButton;
    protected ImageView bookmarkButton;
    protected ImageView repeatButton;
    protected ImageView shuffleButton;
    protected ImageView playlistButton;
    private SeekBar seekBar;
    private SeekBar volumeSeekBar;

    private ListView playlistView;
    private CurrentListAdapter playlistAdapter;

    private AudioManager audioManager;
    private VideoManager videoStore;
    /**
     * Kept so back handling and the HIDE_FRAGMENT_ADD_TO_FAVORITE broadcast can tell whether the
     * add-to-playlist screen is still showing.
     */
    private AddToPlaylistFragment videoFragment;

    /**
     * Null until onInitializationSuccess assigns it. It stays null if initialization fails or only
     * restores a player.
     */
    public YouTubePlayer player;
    private int pendingState = 0;

    protected boolean isFragmentHidden = false;
    /**
     * Set at the end of bindViews. It guards code that touches views, which stay unbound when
     * initViews skips set-up.
     */
    private boolean viewsCreated = false;
    /**
     * True while the user drags the progress bar, so only user drags rewrite the time label from
     * the bar's position.
     */
    private boolean isTracking = false;

    /**
     * Replaced as a whole by SET_LIST broadcasts. It starts empty, so the navigation buttons do
     * nothing until a list arrives.
     */
    private ArrayList<VideoYoutube> playlist = new ArrayList<VideoYoutube>();

    private boolean hasError = false;
    private boolean repeatEnabled = false;
    private boolean shuffleEnabled = false;
    private Random random = new Random();
    /**
     * Found through the activity's fragment manager rather than in this fragment's view, and
     * resized by setPlayerMode.
     */
    private YouTubePlayerSupportFragment youtubeFragment;

    public PlayingFragment() {
    }

    @Override
    protected int getLayoutId() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
        return R.layout.fragment_playing_nostream;
    }

    /**
     * Replaces the view's layout parameters with new RelativeLayout ones, so any earlier margins
     * or layout rules are dropped. A null fragment is ignored.
     */
    private void resizeFragment(Fragment f, int newWidth, int newHeight) {
        if (f != null) {
            View view = f.getView();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (newWidth, newHeight);
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

    /**
     * Switches between three looks. As player in portrait, it shows the control bars and stretches
     * the video to full width. As player in landscape, it hides the bars and wraps the video.
     * Otherwise it wraps the video and sets the player to chromeless, without its own controls. In
     * every case the current-list overlay is closed first.
     */
    public void setPlayerMode(boolean isPlayer, boolean isPortrait) {
        if (playlistView != null && playlistView.getVisibility() == View.VISIBLE) {
            playlistView.setVisibility(View.GONE);
            playlistButton.setSelected(false);
        }

        if (isPlayer) {
            if (isPortrait) {
                showControls();
                resizeFragment(youtubeFragment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
                if (player != null) player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            } else {
                hideControls();
                resizeFragment(youtubeFragment, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
                if (player != null) player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            }
        } else {
            hideControls();
            resizeFragment(youtubeFragment, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            if (player != null) player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        }
    }

    /**
     * Does nothing before bindViews has run, because topLayout and bottomLayout are still null
     * then.
     */
    private void hideControls() {
        if (viewsCreated) {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void showControls() {
        if (viewsCreated) {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The order matters. initialize starts asynchronous player creation, which reports back to
     * onInitializationSuccess. bindViews runs before registerActions, so the receiver only starts
     * after the views it touches are bound.
     */
    @Override
    protected void initViews(View v) {
        // Only set up when running under the expected package name
        if (activity.getPackageName().equals(AesCipher.Decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))) {
            youtubeFragment = (YouTubePlayerSupportFragment) ((BabeMainActivity) activity).getSupportFragmentManager()
                    .findFragmentById(R.id.youtube_fragment);
            // The API key comes from SessionPrefs. This fragment gets the result through the
            // OnInitializedListener methods further down.
            youtubeFragment.initialize(SessionPrefs.getYoutubeApiKey(activity), this);
            videoStore = new VideoManager(getActivity());

            fragmentSwitcher = new FragmentTransactionHelper(getActivity(), R.id.framePlaying);

            bindViews(v);
            registerActions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs volume, time labels, seek bar and play icon when the fragment returns, because
        // the timer may have stopped and the volume may have changed elsewhere.
        refreshPlaybackUi();
    }

    /**
     * Only some of these actions have a branch in the receiver's onReceive; the others arrive
     * there and cause no effect.
     */
    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("us.music.player.action.UPDATE_VIDEO_DETAIL");
        filter.addAction("us.music.player.action.BOOK_MARK");
        filter.addAction("us.music.player.action.SET_CURRENT_PLAYLIST");
        filter.addAction("us.music.player.action.SERVICE_IS_CONNECTED");
        filter.addAction("us.music.player.action.VOLUME_UP");
        filter.addAction("us.music.player.action.VOLUME_DOWN");
        filter.addAction("us.music.player.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
        filter.addAction("us.music.player.action.UPDATE_DOWNLOAD_STATUS");
        filter.addAction("us.music.player.action.UPDATE_TITLE");
        filter.addAction("us.music.player.action.UPDATE_SELECTED");
        filter.addAction("us.music.player.action.SEEKBAR");
        filter.addAction("us.music.player.action.UPDATE_BUFFER");
        filter.addAction("us.music.player.action.STATUS_LOADING");
        filter.addAction("us.music.player.action.STATUS_LOADING_MORE");
        filter.addAction("us.music.player.action.STATUS_START");
        filter.addAction("us.music.player.action.STATUS_PLAY");
        filter.addAction("us.music.player.action.STATUS_PAUSE");
        filter.addAction("us.music.player.action.STATUS_STOP");
        filter.addAction("us.music.player.action.NOTIFICATION_CLOSE");
        filter.addAction("us.music.player.action.SHOW_MESSAGE");
        filter.addAction("us.music.player.action.SET_LIST");
        filter.addAction("us.music.player.action.NOTIFICATION_PREVIOUS");
        filter.addAction("us.music.player.action.NOTIFICATION_NEXT");
        filter.addAction("us.music.player.action.NOTIFICATION_PLAY");
        // Registered on the activity, so onDestroy unregisters it on the activity as well.
        getActivity().registerReceiver(receiver, filter);
    }

    private void bindViews(View v) {
        // Must come first: refreshPlaybackUi, volumeUp and volumeDown use the volumeSeekBar and
        // audioManager set here.
        initVolumeControl(v);

        playlistView = (ListView) v.findViewById(R.id.listViewCurrPlaylist);
        playlistAdapter = new CurrentListAdapter(activity);
        playlistView.setAdapter(playlistAdapter);
        playlistView.setOnItemClickListener(this);

        downloadStatusText = (TextView) v.findViewById(R.id.tvDownloadStatus);
        titleText = (TextView) v.findViewById(R.id.tvTitle);
        currentTimeText = (TextView) v.findViewById(R.id.tvCurrentDuration);
        totalTimeText = (TextView) v.findViewById(R.id.tvTotalDuration);

        prevButton = (ImageView) v.findViewById(R.id.btnPrevious);
        nextButton = (ImageView) v.findViewById(R.id.btnNext);
        playPauseButton = (ImageView) v.findViewById(R.id.btnPlayPause);
        seekBar = (SeekBar) v.findViewById(R.id.seekbar);

        bookmarkButton = (ImageView) v.findViewById(R.id.btnBookmark);
        repeatButton = (ImageView) v.findViewById(R.id.btnRepeat);
        shuffleButton = (ImageView) v.findViewById(R.id.btnShuffle);
        playlistButton = (ImageView) v.findViewById(R.id.btnShowPlaylist);
        // These three views are not stored in fields. onClick tells them apart by id alone.
        v.findViewById(R.id.btnRingtone).setOnClickListener(this);
        v.findViewById(R.id.btnLyric).setOnClickListener(this);
        v.findViewById(R.id.layoutVideoPlayer).setOnClickListener(this);
        bottomLayout = v.findViewById(R.id.layoutBottom);
        topLayout = v.findViewById(R.id.layoutTop);

        playlistButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
        // Set before hideControls, which does nothing while the flag is false. The controls
        // therefore start hidden until setPlayerMode shows them.
        viewsCreated = true;
        hideControls();
    }

    /**
     * Does nothing until the player exists and the views are bound. Times are in milliseconds, so
     * a 3-minute video gives the seek bar a max of 180000.
     */
    private void refreshPlaybackUi() {
        if (player != null && viewsCreated) {
            volumeSeekBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            currentTimeText.setText(TimeUtils.formatDurationMillis(player.getCurrentTimeMillis()));
            totalTimeText.setText(TimeUtils.formatDurationMillis(player.getDurationMillis()));
            seekBar.setMax(player.getDurationMillis());
            seekBar.setProgress(player.getCurrentTimeMillis());
            if (player.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.selector_nowplaying_pause);
            } else {
                playPauseButton.setImageResource(R.drawable.selector_nowplaying_play);
            }
        }
    }

    /**
     * Maps one bar step to one music-stream volume unit, from 0 up to the stream maximum;
     * setKeyProgressIncrement(1) makes key presses move one unit.
     */
    public void initVolumeControl(View v) {
        volumeSeekBar = (SeekBar) v.findViewById(R.id.sbVolume);
        audioManager = (AudioManager) activity
                .getSystemService(activity.AUDIO_SERVICE);
        volumeSeekBar
                .setMax(audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar
                .setKeyProgressIncrement(1);
        volumeSeekBar
                .setProgress(audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC));
        // Each call replaces the previous one, so only the last, STREAM_MUSIC, stays in effect for
        // the hardware volume keys.
        activity.setVolumeControlStream(AudioManager.STREAM_RING);
        activity.setVolumeControlStream(AudioManager.STREAM_ALARM);
        activity.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        activity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        volumeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    // Also fires for programmatic changes, so when volumeUp, volumeDown or
                    // refreshPlaybackUi set the bar, the same level is written back to the music
                    // stream.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {
                        audioManager
                                .setStreamVolume(AudioManager.STREAM_MUSIC,
                                        progress,
                                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                });
    }

    /**
     * Progress is in milliseconds. The timer's own setProgress calls also land here, but they
     * change nothing because isTracking is false then.
     */
    @Override
    public void onProgressChanged(
            SeekBar seekBar, int progress, boolean fromUser) {
        if (isTracking) {
            currentTimeText.setText(TimeUtils.formatDurationMillis(progress));
        }
    }

    /**
     * Stops the one-second timer so it does not pull the thumb back under the user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * The seek happens once, on release, and the timer restarts a second later. With no player,
     * neither the seek nor the timer restart happens.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        if (player != null) {
            player.seekToMillis(seekBar.getProgress());
            currentTimeText.setText(TimeUtils.formatDurationMillis(seekBar.getProgress()));
            handler.postDelayed(progressUpdater, 1000);
        }
    }

    /**
     * Raises the music volume by one system step, then reads the actual level back into the bar,
     * since the level cannot rise past the maximum.
     */
    private void volumeUp() {
        if (viewsCreated) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            volumeSeekBar
                    .setProgress(audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * Same as volumeUp, lowering by one step; at zero the bar reads back zero.
     */
    private void volumeDown() {
        if (viewsCreated) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            volumeSeekBar
                    .setProgress(audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * Shared by the on-screen buttons and by notification broadcasts, which pass the same button
     * views; dispatch is by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRingtone: {
                if (playlist != null && playlist.size() > 0) {
                    // Opens the add-to-playlist screen for the current video. The screen is kept
                    // in videoFragment for back handling and the hide broadcast.
                    videoFragment = new AddToPlaylistFragment(playlist.get(currentIndex));
                    fragmentSwitcher.addFragment(videoFragment, true);
                }
            }
            break;
            case R.id.btnLyric: {
                if (playlist != null && playlist.size() > 0) {
                    Intent i_lyric = new Intent(activity, BabeLyricsActivity.class);
                    // The lyrics activity receives only the title, under the key "songName".
                    i_lyric.putExtra("songName", playlist.get(currentIndex).getTitle());
                    startActivity(i_lyric);
                    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_anim);
                }
            }
            break;
            case R.id.btnBookmark: {
                AppUtils.openUrl(activity, "http://app.toneshub.com/?cid=YOUR_CID&artist=Artist+Name&song=Song+Title");
            }
            break;
            case R.id.btnPrevious: {
                Log.e("onClick()", "===========>currentPos: " + currentIndex);
                // Without shuffle the index wraps: with 5 videos, Previous at index 0 moves to 4.
                // With shuffle any index from 0 to size-1 is drawn, the current one included.
                // Loading then triggers onLoading, which updates the title and selected row.
                if (player != null && playlist.size() > 0) {
                    if (shuffleEnabled) {
                        currentIndex = random.nextInt(playlist.size());
                    } else {
                        if (currentIndex > 0) {
                            currentIndex--;
                        } else {
                            currentIndex = playlist.size() - 1;
                        }
                    }
                    player.loadVideo(playlist.get(currentIndex).getVideoId());
                }
            }
            break;
            case R.id.btnPlayPause: {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                }
            }
            break;
            case R.id.btnNext: {
                // Next mirrors Previous in the other direction: with 5 videos, index 4 wraps to 0.
                if (player != null && playlist.size() > 0) {
                    if (shuffleEnabled) {
                        currentIndex = random.nextInt(playlist.size());
                    } else {
                        if (currentIndex < playlist.size() - 1) {
                            currentIndex++;
                        } else {
                            currentIndex = 0;
                        }
                    }
                    player.loadVideo(playlist.get(currentIndex).getVideoId());
                }
            }
            break;
            // Repeat and shuffle toggle only once a list is loaded. The button's selected state
            // mirrors the flag read by onVideoEnded and the navigation buttons.
            case R.id.btnRepeat: {
                if (playlist != null && playlist.size() > 0) {
                    if (repeatEnabled) {
                        repeatEnabled = false;
                    } else {
                        repeatEnabled = true;
                    }
                    repeatButton.setSelected(repeatEnabled);
                }
            }
            break;
            case R.id.btnShuffle: {
                if (playlist != null && playlist.size() > 0) {
                    if (shuffleEnabled) {
                        shuffleEnabled = false;
                    } else {
                        shuffleEnabled = true;
                    }
                    shuffleButton.setSelected(shuffleEnabled);
                }
            }
            break;
            case R.id.btnShowPlaylist: {
                // Toggles the current-list overlay and keeps the button's selected state matching
                // its visibility.
                if (playlist != null && playlist.size() > 0) {
                    if (playlistView.getVisibility() == View.GONE) {
                        playlistButton.setSelected(true);
                        playlistView.setVisibility(View.VISIBLE);
                    } else {
                        playlistButton.setSelected(false);
                        playlistView.setVisibility(View.GONE);
                    }
                }
            }
            break;
        }
    }

    /**
     * Registered without a handler, so it runs on the main thread and can touch views and the
     * player directly. Actions without a branch fall through with no effect.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rereads the stored rating for the current video; a video that is not in the store
            // shows as not bookmarked.
            if (action.equalsIgnoreCase("us.music.player.action.BOOK_MARK")) {
                if (playlist != null && playlist.size() > 0) {
                    VideoYoutube videoYoutube = videoStore.getVideoById(playlist.get(currentIndex).getVideoId());
                    if (videoYoutube != null) {
                        bookmarkButton.setSelected(videoYoutube.getRating() > 0);
                    } else {
                        bookmarkButton.setSelected(false);
                    }
                }
            } else if (action.equals("us.music.player.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
                if (videoFragment != null && videoFragment.isVisible()) {
                    fragmentSwitcher.popBackStack();
                }
            } else if (action.equals("us.music.player.action.NOTIFICATION_PREVIOUS")) {
                // Notification controls go through onClick with the matching button, so they
                // follow the same shuffle and wrap rules as the on-screen buttons.
                onClick(prevButton);
            } else if (action.equals("us.music.player.action.NOTIFICATION_NEXT")) {
                onClick(nextButton);
            } else if (action.equals("us.music.player.action.NOTIFICATION_PLAY")) {
                onClick(playPauseButton);
            } else if (action.equals("us.music.player.action.VOLUME_UP")) {
                volumeUp();
            } else if (action.equals("us.music.player.action.VOLUME_DOWN")) {
                volumeDown();
            } else if (action.equals("us.music.player.action.SET_LIST")) {
                ArrayList<VideoYoutube> newList = intent.getParcelableArrayListExtra("list");
                int newIndex = intent.getIntExtra("pos", 0);
                // A missing list or an out-of-range position drops the broadcast and keeps the old
                // list. For example, pos 3 with a 3-item list is rejected.
                if (newList == null || newIndex < 0 || newIndex >= newList.size()) {
                    return;
                }
                playlist = newList;
                playlistAdapter.setItems(playlist);

                currentIndex = newIndex;
                // With no player yet, only the index is stored, and onInitializationSuccess loads
                // that video later.
                if (player != null)
                    player.loadVideo(playlist.get(currentIndex).getVideoId());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is removed before release so a pending tick cannot query a released player.
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
        }
        activity.unregisterReceiver(receiver);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; progressUpdater reposts
     * itself on it.
     */
    private Handler handler = new Handler();
    /**
     * Ticks once a second, copying the player's position into the label and bar, then reposts
     * itself. onVideoStarted, onPlaying and the end of a drag start it; onPaused, onStopped, a
     * drag start and onDestroy remove it.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            currentTimeText.setText(TimeUtils.formatDurationMillis(player.getCurrentTimeMillis()));
            seekBar.setProgress(player.getCurrentTimeMillis());
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * A tap does not load the video directly. It broadcasts SET_LIST with the current list and
     * tapped position, which this fragment's own receiver handles like any other sender.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent("us.music.player.action.SET_LIST");
        i.putParcelableArrayListExtra("list", playlist);
        i.putExtra("pos", position);
        activity.sendBroadcast(i);
    }

    /**
     * Returns false when it used the back press, by closing first the add-to-playlist screen or
     * else the list overlay. Returning true leaves back handling to the caller.
     */
    public boolean handleBackPressed() {
        if (videoFragment != null && videoFragment.isVisible()) {
            fragmentSwitcher.popBackStack();
            return false;
        } else if (playlistView.getVisibility() == View.VISIBLE) {
            playlistView.setVisibility(View.GONE);
            playlistButton.setSelected(false);
            return false;
        }
        return true;
    }

    /**
     * Left empty, so player stays null and every player-dependent action does nothing.
     */
    @Override
    public void onInitializationFailure(
            YouTubePlayer.Provider provider, YouTubeInitializationResult initializationResult) {
    }

    @Override
    public void onInitializationSuccess(
            YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Only a newly created player is set up here. A restored one is not assigned to player.
        if (!wasRestored) {
            player = youTubePlayer;
            player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
            // Plays the video chosen by a SET_LIST that arrived before the player was ready.
            if (playlist != null && playlist.size() > 0) {
                player.loadVideo(playlist
                        .get(currentIndex)
                        .getVideoId());
            }
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            youTubePlayer.setPlayerStateChangeListener(this);
            youTubePlayer.setPlaylistEventListener(this);
            youTubePlayer
                    .setPlaybackEventListener(this);
            activity.setRequestedOrientation(requestedOrientation);
            // ORs the always-fullscreen-in-landscape flag into the existing flags, keeping
            // FULLSCREEN_FLAG_CUSTOM_LAYOUT set above.
            int controlFlags = youTubePlayer.getFullscreenControlFlags();
            controlFlags |=
                    YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
            youTubePlayer.setFullscreenControlFlags(controlFlags);
        }
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason error) {
        hasError = true;
        Log.e("onError()", "===========>: " + error);
    }

    @Override
    public void onLoaded(String s) {
        Log.e("onLoaded()", "===========>: onLoaded");
    }

    /**
     * Called when a video starts loading. It closes the overlay, highlights the current row and
     * shows the title before playback begins.
     */
    @Override
    public void onLoading() {
        Log.e("onLoaded()", "===========>: onLoading");
        if (playlist != null && playlist.size() > 0) {
            playlistButton.setSelected(false);
            playlistView.setVisibility(View.GONE);
            playlistAdapter.setSelectedIndex(currentIndex);
            titleText.setText(playlist.get(currentIndex).getTitle());
        }
    }

    @Override
    public void onVideoEnded() {
        Log.e("onLoaded()", "===========>: onVideoEnded");
        // With repeat on, the same index reloads. Otherwise the index advances exactly like the
        // Next button, wrapping from the last video to the first.
        if (repeatEnabled && player != null) {
            player.loadVideo(playlist.get(currentIndex).getVideoId());
        } else {
            if (player != null) {
                if (shuffleEnabled) {
                    currentIndex = random.nextInt(playlist.size());
                } else {
                    if (currentIndex < playlist.size() - 1) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                }
                player.loadVideo(playlist.get(currentIndex).getVideoId());
            }
        }
    }

    /**
     * Reads the duration here because the player reports it once the video has started.
     * updateBookmarkState then records the video in the store.
     */
    @Override
    public void onVideoStarted() {
        Log.e("onLoaded()", "===========>: onVideoStarted");
        hasError = false;
        seekBar.setEnabled(true);
        playPauseButton.setImageResource(R.drawable.selector_nowplaying_pause);
        totalTimeText.setText(TimeUtils.formatDurationMillis(player.getDurationMillis()));
        seekBar.setMax(player.getDurationMillis());
        handler.postDelayed(progressUpdater, 1000);
        updateBookmarkState();
    }

    @Override
    public void onBuffering(boolean fullscreen) {
    }

    /**
     * Stops the timer and starts the service with playing=false so it shows the paused state.
     */
    @Override
    public void onPaused() {
        Log.e("onLoaded()", "===========>: onPaused");
        playPauseButton.setImageResource(R.drawable.selector_nowplaying_play);
        handler.removeCallbacks(progressUpdater);
        showNotification(false);
    }

    /**
     * Posts the timer just as onVideoStarted does, and starts the service with playing=true.
     */
    @Override
    public void onPlaying() {
        Log.e("onLoaded()", "===========>: onPlaying");
        playPauseButton.setImageResource(R.drawable.selector_nowplaying_pause);
        handler.postDelayed(progressUpdater, 1000);
        showNotification(true);
    }

    // The service shows the playing video in the notification, with a play or pause icon.
    private void showNotification(boolean playing) {
        // Sends the current VideoYoutube under "video" and the state under "playing"; startService
        // delivers each call to the same service.
        Intent intent = new Intent(activity, BabePlayerService.class);
        intent.putExtra("video", playlist.get(currentIndex));
        intent.putExtra("playing", playing);
        activity.startService(intent);
    }

    @Override
    public void onSeekTo(int millis) {
    }

    /**
     * Unlike onPaused, this sends no update to the service.
     */
    @Override
    public void onStopped() {
        Log.e("onLoaded()", "===========>: onStopped");
        playPauseButton.setImageResource(R.drawable.selector_nowplaying_play);
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onNext() {
        Log.e("onLoaded()", "===========>: onNext");
    }

    @Override
    public void onPlaylistEnded() {
        Log.e("onLoaded()", "===========>: onPlaylistEnded");
    }

    @Override
    public void onPrevious() {
        Log.e("onLoaded()", "===========>: onPrevious");
    }

    /**
     * Checks the current video against the store on a background thread. An unknown video is
     * inserted and appended. A stored one is copied into the list item, and appended only when its
     * stored position is 0. Each append broadcasts UPDATE_HISTORY and REFRESH_PLAYLIST_LOCAL. The
     * bookmark icon is then set from the item's rating.
     */
    private void updateBookmarkState() {
        // These locals shadow the fields, so a skip or a new list meanwhile can't change which
        // video the thread stores.
        final ArrayList<VideoYoutube> playlist = this.playlist;
        final int currentIndex = this.currentIndex;
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoYoutube tempVideo;
                if (playlist != null && playlist.size() > 0) {
                    tempVideo = videoStore.getVideoById(playlist.get(currentIndex).getVideoId());
                    if (tempVideo == null) {
                        videoStore.insertVideo(playlist.get(currentIndex));
                        videoStore.appendVideo(playlist.get(currentIndex));
                        activity.sendBroadcast(new Intent("us.music.player.action.UPDATE_HISTORY"));
                        activity.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                    } else {
                        playlist.get(currentIndex).copyFrom(tempVideo);
                        if (tempVideo.getPosition() == 0) {
                            videoStore.appendVideo(playlist.get(currentIndex));
                            activity.sendBroadcast(new Intent("us.music.player.action.UPDATE_HISTORY"));
                            activity.sendBroadcast(new Intent("us.music.player.action.REFRESH_PLAYLIST_LOCAL"));
                        }
                    }
                    // View changes are posted back to the main thread, since this code runs on the
                    // worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            bookmarkButton.setSelected(playlist.get(currentIndex).getRating() > 0);
                        }
                    });
                }
            }
        }).start();
    }
}
