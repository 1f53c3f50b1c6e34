/*
 * Runs the app's main screen: a five-page ViewPager of root fragments tied to a tab bar, a
 * PlayingFragment held in its own frame outside the pager, and a drag layer that can shrink that
 * frame to a movable mini player. selectTab keeps the pager page, the tab highlighting, the player
 * frame size and the player mode in step. Page swipes and tab clicks go through selectTab, while
 * orientation changes go to updatePlayingLayout and setPlayerMode directly. Other components talk
 * to this screen by broadcasts: it listens for close, count and refresh actions, and it sends
 * volume, video-loaded and notification-close actions. At launch, if a network is connected, a
 * stored flag picks which of two ad SDKs shows an interstitial.
 */
package com.music.easyplayerbest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.music.easyplayerbest.adapter.MainPagerAdapter;
import com.music.easyplayerbest.database2.VideoManager;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.fragment.BaseFragment;
import com.music.easyplayerbest.fragment.FragmentTransactionHelper;
import com.music.easyplayerbest.fragment.HistoryRootFragment;
import com.music.easyplayerbest.fragment.PlayingFragment;
import com.music.easyplayerbest.fragment.PlayingRootFragment;
import com.music.easyplayerbest.fragment.PlaylistRootFragment;
import com.music.easyplayerbest.fragment.SearchRootFragment;
import com.music.easyplayerbest.fragment.TopRootFragment;
import com.music.easyplayerbest.util.AppUtils;
import com.music.easyplayerbest.util.AesCipher;
import com.music.easyplayerbest.util.DisplayUtils;
import com.music.easyplayerbest.util.FileUtils;
import com.music.easyplayerbest.util.SessionPrefs;
import com.music.easyplayerbest.util.StoragePaths;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the five tab bar items and as the touch listener that drags
 * layoutDrag.
 */
public class BabeMainActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
	// View and view group
	private View layoutTab;
	private View layoutDrag;
	private View imageDrag;
	private ViewGroup rootView;
	private View framePlaying;

	private View layoutFavoriteCount;
	private View layoutPlaylistCount;

	private TextView favoriteCountView;
	private TextView playlistCountView;

	// Manager and helper
	private InputMethodManager inputMethodManager;
	public FragmentTransactionHelper playingPanel;
	private VideoManager videoLoader;

	// Fragments
	private TopRootFragment favoriteFragment;
	private SearchRootFragment searchFragment;
	private HistoryRootFragment historyFragment;
	private PlaylistRootFragment playlistFragment;
	private PlayingRootFragment localFragment;
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	// Fragment
	private PlayingFragment playingFragment;

	private ViewPager viewPager;
	private MainPagerAdapter pagerAdapter;

	// Image Buttons
	private ImageView iconFavorite;
	private ImageView iconSearch;
	private ImageView iconHistory;
	private ImageView iconPlaylist;
	private ImageView iconPlaying;

	// Text Views
	private TextView tvFavorite;
	private TextView tvSearch;
	private TextView tvHistory;
	private TextView tvPlaylist;
	private TextView tvPlaying;

	/**
	 * Replaced as a whole on a background thread by loadVideos; the NOTIFY_ALL_VIDEO broadcast is
	 * sent only after the new list is assigned.
	 */
	public List<VideoYoutube> videos;
	/**
	 * Starts at -1 so the first selectTab(0) never matches and always runs the full update; while
	 * it is -1, onBackPressed goes straight to the exit dialog.
	 */
	private int currentTab = -1;
	/**
	 * Passed to every setPlayerMode call; set in initViews and again in onConfigurationChanged.
	 */
	private boolean isPortrait = true;

	// Touch and motion handle
	private boolean touchActive;
	private int xTouch;
	private int yTouch;
	/**
	 * The drag view's right and bottom margins at the start of a gesture; onTouch measures finger
	 * movement from them.
	 */
	private int startRightMargin;
	private int startBottomMargin;
	private int screenWidth;
	private int screenHeight;

	private boolean adsShown = false;
	private StartAppAd startAppAd = new StartAppAd(this);
	private InterstitialAd interstitialAd;

	/**
	 * A stored flag of exactly 1 selects the AdMob interstitial; any other value uses StartApp.
	 */
	private void showAds() {

		// Admob
		if (SessionPrefs.getShowAdmob(getApplicationContext()) == 1) {
			createInterstitialAd();

		} else {

			// start app ads
			showStartAppAd();

		}
	}

	/**
	 * The same request is built here and again inside the listener's onAdClosed(), so a change to
	 * it must be made in both places.
	 */
	private InterstitialAd createInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.large));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("B2FF9C0C24DA5A5F16B909D422FD2A4D").addTestDevice("B2FF9C0C24DA5A5F16B909D422FD2A4D").build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The ad is shown as soon as it loads, so it appears right after launch and not at
				// a later point.
				interstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				Log.e("onAdFailedToLoad()", "JAN.KO------------>" + i);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("B2FF9C0C24DA5A5F16B909D422FD2A4D").addTestDevice("B2FF9C0C24DA5A5F16B909D422FD2A4D")
						.build();
				// After a close, a fresh ad is preloaded and the listener is removed, so this ad
				// is not shown on load; the exit dialog shows it later only if isLoaded() is true.
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(null);
			}
		});
		return interstitialAd;
	}

	private void showStartAppAd() {
		// With nothing cached, the ad is loaded and shown 500 ms after it arrives; with one
		// cached, it is shown at once. Both paths then load another one so that a later show has
		// an ad ready.
		if (!startAppAd.isReady()) {
			startAppAd.loadAd(new AdEventListener() {

				@Override
				public void onReceiveAd(Ad ad) {

					/* show ad with delay 500ms */
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// show and re-cache ad
							startAppAd.showAd();
							startAppAd.loadAd();
						}
					}, 500);

				}

				@Override
				public void onFailedToReceiveAd(Ad ad) {
				}
			});

		} else {
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}

	@Override
	protected void onPause() {
		// Forwards the pause to the StartApp object before the framework's own pause runs.
		startAppAd.onPause();
		super.onPause();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved screen is restored: the tabs and the player are built anew below, and most
		// screens take their data in their constructors. The pager saves no state either.
		super.onCreate(null);

		// Init StartApp
		StartAppAd.init(this, getResources().getString(R.string.publisher_startapp), getResources().getString(R.string.id_startapp));

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_main);

		// Ensures the music directory exists before any screen reads or writes it.
		FileUtils.createDirectory(StoragePaths.musicTubePath);

		if (AppUtils.isNetworkConnected(this)) {
			showAds();
		}

		// initViews runs before the receiver is registered, because UPDATE_TEXT_COUNT calls
		// updateCounts, which needs the badge views found in initViews.
		initViews();
		registerNotificationReceiver();
	}

	private void registerNotificationReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("us.music.player.action.NOTIFICATION_CLOSE");
		filter.addAction("us.music.player.action.UPDATE_TEXT_COUNT");
		filter.addAction("us.music.player.action.REFRESH_PLAYLIST_LOCAL");

		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(notificationReceiver, filter);

	}

	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// NOTIFICATION_CLOSE finishes the activity; the exit option and onDestroy also send
			// this action themselves.
			if (action.equalsIgnoreCase("us.music.player.action.NOTIFICATION_CLOSE")) {

				finish();

			} else if (action.equals("us.music.player.action.UPDATE_TEXT_COUNT")) {

				updateCounts();

			} else if (action.equals("us.music.player.action.REFRESH_PLAYLIST_LOCAL")) {

				loadVideos();
			}

		}
	};

	private void initViews() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		} else {
			isPortrait = false;
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		videoLoader = new VideoManager(BabeMainActivity.this);

		layoutTab = findViewById(R.id.layoutTab);

		rootView = (ViewGroup) findViewById(R.id.root);
		layoutDrag = findViewById(R.id.layoutDrag);
		imageDrag = findViewById(R.id.imageDrag);
		framePlaying = findViewById(R.id.framePlaying);

		// The player fragment lives in framePlaying and not in the pager, so it stays alive across
		// tab switches; updatePlayingLayout resizes this frame between full screen and mini size.
		playingPanel = new FragmentTransactionHelper(BabeMainActivity.this, R.id.framePlaying);
		playingFragment = new PlayingFragment();
		playingPanel.addFragment(playingFragment, true);

		// Only the drag layer takes touches; onTouch moves it by changing its right and bottom
		// margins.
		layoutDrag.setOnTouchListener(this);

		// The order matters: the badge views must be found before updateCounts, and initFragments
		// goes last because it ends in selectTab(0), which uses playingFragment and layoutDrag.
		initCountViews();
		updateCounts();
		loadVideos();
		initFragments();
	}

	private void initCountViews() {
		layoutFavoriteCount = findViewById(R.id.layoutFavoriteCount);
		layoutPlaylistCount = findViewById(R.id.layoutPlaylistCount);

		favoriteCountView = (TextView) findViewById(R.id.tvNewFavoriteCount);
		playlistCountView = (TextView) findViewById(R.id.tvNewPlaylistCount);
	}

	/**
	 * A badge is shown only for a count above 0. The text is set in both branches, so a hidden
	 * badge holds its count too, for example "0".
	 */
	private void updateCounts() {
		int newPlaylistCount = SessionPrefs.getCountNewPlaylist(this);
		int newFavoriteCount = SessionPrefs.getCountNewFavorite(this);

		if (newPlaylistCount > 0) {
			layoutPlaylistCount.setVisibility(View.VISIBLE);
			playlistCountView.setText("" + newPlaylistCount);

		} else {
			layoutPlaylistCount.setVisibility(View.GONE);
			playlistCountView.setText("" + newPlaylistCount);
		}

		if (newFavoriteCount > 0) {
			layoutFavoriteCount.setVisibility(View.VISIBLE);
			favoriteCountView.setText("" + newFavoriteCount);

		} else {
			layoutFavoriteCount.setVisibility(View.GONE);
			favoriteCountView.setText("" + newFavoriteCount);
		}
	}

	/**
	 * Runs the database read off the main thread. It is called once at startup and again on each
	 * REFRESH_PLAYLIST_LOCAL broadcast.
	 */
	private void loadVideos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				videos = videoLoader.getAllVideos();
				sendBroadcast(new Intent("us.music.player.action.NOTIFY_ALL_VIDEO"));
			}
		}).start();
	}

	@SuppressWarnings("static-access")
	private void initFragments() {
		favoriteFragment = new TopRootFragment();
		searchFragment = new SearchRootFragment();
		historyFragment = new HistoryRootFragment();
		playlistFragment = new PlaylistRootFragment();
		localFragment = new PlayingRootFragment();

		// The order of this list sets the page indexes used by selectTab, onClick and
		// onBackPressed: 0 favorite, 1 search, 2 history, 3 playlist, 4 playing.
		fragments.add(favoriteFragment);
		fragments.add(searchFragment);
		fragments.add(historyFragment);
		fragments.add(playlistFragment);
		fragments.add(localFragment);

		if (getPackageName().equals(AesCipher.Decrypt2("yZ4zMXhdlJc7LqwYTw3C7wky40cTxjw0Laqe1mh/QQ4="))) {
			viewPager = (ViewPager) findViewById(R.id.viewPager);
		}

		// A limit equal to the page count (5) keeps every page alive, so swiping never rebuilds a
		// root fragment.
		viewPager.setOffscreenPageLimit(fragments.size());
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// A swipe sets currentTab through selectTab; the setCurrentItem inside it then
				// targets the page already shown.
				selectTab(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Any page scroll, even partway, closes the soft keyboard.
				hideKeyboard();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		initTabButtons();
	}

	private void initTabButtons() {
		iconFavorite = (ImageView) findViewById(R.id.iconFavorite);
		iconSearch = (ImageView) findViewById(R.id.iconSearch);
		iconHistory = (ImageView) findViewById(R.id.iconHistory);
		iconPlaylist = (ImageView) findViewById(R.id.iconPlaylist);
		iconPlaying = (ImageView) findViewById(R.id.iconPlaying);

		tvFavorite = (TextView) findViewById(R.id.tvFavorite);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		tvHistory = (TextView) findViewById(R.id.tvHistory);
		tvPlaylist = (TextView) findViewById(R.id.tvPlaylist);
		tvPlaying = (TextView) findViewById(R.id.tvPlaying);

		findViewById(R.id.layoutFavorite).setOnClickListener(this);
		findViewById(R.id.layoutSearch).setOnClickListener(this);
		findViewById(R.id.layoutHistory).setOnClickListener(this);
		findViewById(R.id.layoutPlaylist).setOnClickListener(this);
		findViewById(R.id.layoutPlaying).setOnClickListener(this);

		// Because currentTab starts at -1, this call always applies tab 0's highlighting, clears
		// its badge and lays out the player.
		selectTab(0);
	}

	public void selectTab(int i) {
		// This guard also stops re-entry: a tab click calls setCurrentItem, which fires
		// onPageSelected, whose nested selectTab sees the same index and returns.
		if (currentTab != i) {

			// Sent on every real tab change, before the new tab is applied.
			sendBroadcast(new Intent("us.music.player.action.HIDE_FRAGMENT_ADD_TO_FAVORITE"));

			currentTab = i;
			// currentTab is set before the pager moves, so the nested onPageSelected finds a match
			// and returns at once.
			viewPager.setCurrentItem(currentTab);

			// setTabBarVisible reads the currentTab just set: it hides the bar only for tab 4 in
			// landscape and shows it in every other case.
			setTabBarVisible(false);

			switch (i) {
			case 0:
				// Opening the favorite tab clears its new-item count, and updateCounts then hides
				// its badge.
				SessionPrefs.setCountNewFavorite(this, 0);
				updateCounts();

				iconFavorite.setSelected(true);
				iconSearch.setSelected(false);
				iconHistory.setSelected(false);
				iconPlaylist.setSelected(false);
				iconPlaying.setSelected(false);

				tvFavorite.setTextColor(getResources().getColor(R.color.text_color_selected));
				tvSearch.setTextColor(getResources().getColor(R.color.white));
				tvHistory.setTextColor(getResources().getColor(R.color.white));
				tvPlaylist.setTextColor(getResources().getColor(R.color.white));
				tvPlaying.setTextColor(getResources().getColor(R.color.white));

				// Tabs 0 to 3 set the player to mini mode; only tab 4 expands it to full size.
				updatePlayingLayout(false);
				playingFragment.setPlayerMode(false, isPortrait);
				break;

			case 1:
				iconFavorite.setSelected(false);
				iconSearch.setSelected(true);
				iconHistory.setSelected(false);
				iconPlaylist.setSelected(false);
				iconPlaying.setSelected(false);

				tvFavorite.setTextColor(getResources().getColor(R.color.white));
				tvSearch.setTextColor(getResources().getColor(R.color.text_color_selected));
				tvHistory.setTextColor(getResources().getColor(R.color.white));
				tvPlaylist.setTextColor(getResources().getColor(R.color.white));
				tvPlaying.setTextColor(getResources().getColor(R.color.white));

				updatePlayingLayout(false);
				playingFragment.setPlayerMode(false, isPortrait);
				break;

			case 2:
				iconFavorite.setSelected(false);
				iconSearch.setSelected(false);
				iconHistory.setSelected(true);
				iconPlaylist.setSelected(false);
				iconPlaying.setSelected(false);

				tvFavorite.setTextColor(getResources().getColor(R.color.white));
				tvSearch.setTextColor(getResources().getColor(R.color.white));
				tvHistory.setTextColor(getResources().getColor(R.color.text_color_selected));
				tvPlaylist.setTextColor(getResources().getColor(R.color.white));
				tvPlaying.setTextColor(getResources().getColor(R.color.white));

				updatePlayingLayout(false);
				playingFragment.setPlayerMode(false, isPortrait);
				break;

			case 3:
				// Opening the playlist tab clears its new-item count, and updateCounts then hides
				// its badge.
				SessionPrefs.setCountNewPlaylist(this, 0);
				updateCounts();

				iconFavorite.setSelected(false);
				iconSearch.setSelected(false);
				iconHistory.setSelected(false);
				iconPlaylist.setSelected(true);
				iconPlaying.setSelected(false);

				tvFavorite.setTextColor(getResources().getColor(R.color.white));
				tvSearch.setTextColor(getResources().getColor(R.color.white));
				tvHistory.setTextColor(getResources().getColor(R.color.white));
				tvPlaylist.setTextColor(getResources().getColor(R.color.text_color_selected));
				tvPlaying.setTextColor(getResources().getColor(R.color.white));

				updatePlayingLayout(false);
				playingFragment.setPlayerMode(false, isPortrait);
				break;

			case 4:
				iconFavorite.setSelected(false);
				iconSearch.setSelected(false);
				iconHistory.setSelected(false);
				iconPlaylist.setSelected(false);
				iconPlaying.setSelected(true);

				tvFavorite.setTextColor(getResources().getColor(R.color.white));
				tvSearch.setTextColor(getResources().getColor(R.color.white));
				tvHistory.setTextColor(getResources().getColor(R.color.white));
				tvPlaylist.setTextColor(getResources().getColor(R.color.white));
				tvPlaying.setTextColor(getResources().getColor(R.color.text_color_selected));

				// The player tab fills the screen with the drag layer and the player frame.
				updatePlayingLayout(true);
				playingFragment.setPlayerMode(true, isPortrait);
				break;
			}
		}
	}

	/**
	 * The margin of the mini player uses the shorter screen side, e.g. 720x1280 gives 720 / 50 =
	 * 14 px from the right and bottom.
	 */
	private void updatePlayingLayout(boolean isPlayer) {
		int width = DisplayUtils.getScreenWidth(this);
		int height = DisplayUtils.getScreenHeight(this);

		// After this, height holds the shorter screen side, the value that the mini player margins
		// use.
		if (width < height) {
			height = width;
		}

		if (isPlayer) {
			layoutDrag.setVisibility(View.VISIBLE);
			imageDrag.setVisibility(View.GONE);

			framePlaying.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
			framePlaying.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutDrag.getLayoutParams();

			// Portrait or full screen
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			// Zero margins line the full-size layer up with the parent edges, undoing any position
			// left by dragging.
			params.bottomMargin = 0;
			params.rightMargin = 0;

		} else {
			// Check if video loaded
			if (playingFragment.player != null && playingFragment.player.isPlaying()) {
				layoutDrag.setVisibility(View.VISIBLE);
				imageDrag.setVisibility(View.VISIBLE);

				int w = getResources().getDimensionPixelSize(R.dimen.player_width);
				int h = getResources().getDimensionPixelSize(R.dimen.player_height);
				// Small screen
				framePlaying.getLayoutParams().width = w;
				framePlaying.getLayoutParams().height = h;

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutDrag.getLayoutParams();
				params.bottomMargin = (height / 50);
				params.rightMargin = height / 50;
				// The drag layer shrinks to the fixed player_width by player_height frame.
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

			} else {
				layoutDrag.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any tab click closes the soft keyboard first.
		hideKeyboard();

		switch (v.getId()) {
		case R.id.layoutFavorite:
			selectTab(0);
			break;

		case R.id.layoutSearch:
			selectTab(1);
			break;

		case R.id.layoutHistory:
			selectTab(2);
			break;

		case R.id.layoutPlaylist:
			selectTab(3);
			break;

		case R.id.layoutPlaying:
			selectTab(4);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys are turned into broadcasts and consumed by the final return true. Back goes
		// to onBackPressed. Menu and every other key return false, so they are left unhandled.
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP:

			sendBroadcast(new Intent("us.music.player.action.VOLUME_UP"));

			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			sendBroadcast(new Intent("us.music.player.action.VOLUME_DOWN"));
			break;

		case KeyEvent.KEYCODE_BACK:

			onBackPressed();
			return true;

		case KeyEvent.KEYCODE_MENU:
			return false;

		default:
			return false;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly. It opens the exit dialog when the current
		// tab's root fragment reports canGoBack() as true; for tab 4 it asks
		// playingFragment.handleBackPressed() instead of the playing root fragment.
		if (currentTab == 0) {
			if (favoriteFragment.canGoBack()) {
				showExitDialog();
			}

		} else if (currentTab == 1) {
			if (searchFragment.canGoBack()) {
				showExitDialog();
			}

		} else if (currentTab == 2) {
			if (historyFragment.canGoBack()) {
				showExitDialog();
			}

		} else if (currentTab == 3) {
			if (playlistFragment.canGoBack()) {
				showExitDialog();
			}

		} else if (currentTab == 4) {
			if (playingFragment.handleBackPressed()) {
				showExitDialog();
			}

		} else {
			showExitDialog();
		}
	}

	/**
	 * The cases in the click handler follow the order of options. Exit closes the notification,
	 * stops the player service and finishes the activity, then shows an ad from the network chosen
	 * at launch.
	 */
	private void showExitDialog() {
		String options[] = { "Like This Application", "Share This Application", "More Application", "Exit" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Please Select");
		// Cancelable, so back or a tap outside the dialog dismisses it with no action taken.
		builder.setCancelable(true);
		builder.setIcon(R.drawable.ic_launcher);

		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Store links use the package name saved in preferences, not this app's own
					// package name.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
							+ SessionPrefs.getPackageNameLikeApp(BabeMainActivity.this)));
					startActivity(browserIntent);
					break;

				case 1:
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing...");
					sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
							+ SessionPrefs.getPackageNameLikeApp(BabeMainActivity.this));
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, "Sharing..."));

					break;

				case 2:
					Intent moreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="
							+ SessionPrefs.getPackageNameMoreApp(BabeMainActivity.this)));
					startActivity(moreIntent);
					break;

				case 3:

					sendBroadcast(new Intent("us.music.player.action.NOTIFICATION_CLOSE"));
					// The player service is stopped and the activity finished before the exit ad
					// is requested.
					stopService(new Intent(getApplicationContext(), BabePlayerService.class));
					finish();

					// AdMob shows only an ad that has already loaded, such as the one preloaded
					// after the launch ad closed; otherwise nothing shows.
					if (SessionPrefs.getShowAdmob(getApplicationContext()) == 1) {
						if (interstitialAd != null && interstitialAd.isLoaded()) {
							interstitialAd.show();
						}

					} else {
						startAppAd.onBackPressed();
					}
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	public void setTabBarVisible(boolean visible) {
		// The visible argument matters only on tab 4 in landscape; on every other tab or
		// orientation the bar is always shown.
		if (currentTab == 4 && !isPortrait) {
			if (visible) {
				layoutTab.setVisibility(View.VISIBLE);
			} else {
				layoutTab.setVisibility(View.GONE);
			}
		} else {
			layoutTab.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// In landscape the bar is hidden only on tab 4; the layout is then reapplied for the
		// current tab with the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
			setTabBarVisible(true);

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
			setTabBarVisible(false);
		}

		if (currentTab == 4) {
			updatePlayingLayout(true);
			playingFragment.setPlayerMode(true, isPortrait);
		} else {
			updatePlayingLayout(false);
			playingFragment.setPlayerMode(false, isPortrait);
		}

	}

	private void hideKeyboard() {
		try {
			if (inputMethodManager != null && inputMethodManager.isActive()) {
				// getCurrentFocus() can be null when nothing has focus; the empty catch absorbs
				// the resulting exception.
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The notification is closed and both counts reset, so the badges start at zero on the
		// next launch.
		sendBroadcast(new Intent("us.music.player.action.NOTIFICATION_CLOSE"));

		unregisterReceiver(notificationReceiver);

		SessionPrefs.setCountNewFavorite(this, 0);
		SessionPrefs.setCountNewPlaylist(this, 0);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The layer can be dragged only while it is the mini player; on tab 4 events are ignored.
		// Every event returns true, so the listener gets the whole gesture.
		if (currentTab != 4) {
			// The anchor is taken from the first event of a gesture and cleared on ACTION_UP or
			// ACTION_CANCEL.
			if (!touchActive) {
				Log.e("onTouch()", "===========>: Set XY " + "");
				xTouch = (int) event.getRawX();
				yTouch = (int) event.getRawY();

				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				startRightMargin = lParams.rightMargin;
				startBottomMargin = lParams.bottomMargin;
				touchActive = true;

			}

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchActive = false;
				break;

			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

				// calculate new coordinates
				int rCoords = (int) event.getRawX();
				int bCoords = (int) event.getRawY();
				// the root's position
				Log.e("onTouch()", "===========>: xTouch: " + xTouch);
				Log.e("onTouch()", "===========>: yTouch: " + yTouch);
				// Margins grow as the finger moves left or up. For example, a start margin of 100
				// with the finger going from x 500 to 460 gives 100 + 500 - 460 = 140.
				int rights = startRightMargin + xTouch - rCoords;
				int bottoms = startBottomMargin + yTouch - bCoords;

				int w = v.getMeasuredWidth();
				int h = v.getMeasuredHeight();

				// check whether the new position is correct
				int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				int statusBarSize = getResources().getDimensionPixelSize(statusBarId);

				screenWidth = DisplayUtils.getScreenWidth(this);
				if (isPortrait) {
					// In portrait the usable height leaves out the tab bar and the status bar; in
					// landscape it leaves out only the tab bar.
					screenHeight = DisplayUtils.getScreenHeight(this) - layoutTab.getMeasuredHeight() - statusBarSize;
				} else {
					screenHeight = DisplayUtils.getScreenHeight(this) - layoutTab.getMeasuredHeight();
				}

				// Each axis is checked on its own. An out-of-range value keeps the previous
				// margin, so the layer slides along an edge; for example, width 720, w 300 and
				// rights 450 give 750 > 720, so the old right margin is kept.
				if (rights < 0 || rights + w > screenWidth) {
					rights = layoutParams.rightMargin;
				}

				if (bottoms < 0 || bottoms + h > screenHeight) {
					bottoms = layoutParams.bottomMargin;
				}

				// set the new margins
				layoutParams.rightMargin = rights;
				layoutParams.bottomMargin = bottoms;

				v.setLayoutParams(layoutParams);
				break;
			}
			// Redraws the root so the moved layer shows at its new margins.
			rootView.invalidate();
		}
		return true;
	}
}
