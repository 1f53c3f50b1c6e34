package com.music.easyplayerbest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.music.easyplayerbest.database.DatabaseManager;
import com.music.easyplayerbest.fragment.PlayingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the app as Android would, behind the package check (ShadowAesCipher), with its hidden
 * addresses pointing at a local TestServer that serves TestData, and a database of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAesCipher.class)
public abstract class AppTest {
	protected TestServer server;
	protected ActivityController<BabeMainActivity> controller;
	protected BabeMainActivity activity;

	@Before
	public void setUpServerAndDatabase() throws Exception {
		Field field = DatabaseManager.class.getDeclaredField("database");
		field.setAccessible(true);
		SQLiteDatabase database = (SQLiteDatabase) field.get(null);
		if (database != null) {
			database.close();
		}
		field.set(null, null);
		server = new TestServer();
		ShadowAesCipher.baseUrl = server.url();
		server.answer("/top", TestData.topSongs("t", 3));
		server.answer("/popular", TestData.popular());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected BabeMainActivity start() {
		controller = Robolectric.buildActivity(BabeMainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, as the app's threads report back. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles the main looper for half a second, so that a late answer of the app's threads is in. */
	protected void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor("half a second", () -> System.currentTimeMillis() > end);
	}

	/** The screen shown last in the container, such as the newest screen of a tab. */
	protected Fragment top(int containerId) {
		return activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int containerId, int id) {
		return (T) top(containerId).getView().findViewById(id);
	}

	protected void tap(View view) {
		view.performClick();
		idle();
	}

	protected void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Waits until the list shows at least count rows, then returns it. */
	protected ListView rows(int containerId, int id, int count) {
		waitFor(count + " rows", () -> {
			ListView list = view(containerId, id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= count;
		});
		return view(containerId, id);
	}

	/** Opens the options of a video row by its option button. */
	protected AlertDialog rowOptions(ListView list, int position) {
		tap(list.getAdapter().getView(position, null, list).findViewById(R.id.btnOption));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected void choose(AlertDialog dialog, int item) {
		shadowOf(dialog).clickOnItem(item);
		idle();
	}

	protected PlayingFragment playing() {
		try {
			Field field = BabeMainActivity.class.getDeclaredField("playingFragment");
			field.setAccessible(true);
			return (PlayingFragment) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a song of the Top tab, which plays the top list from it on the player tab. */
	protected void playTopSong(int position) {
		tapRow(rows(R.id.fragment_root_top, R.id.listView, 3), position);
		waitFor("the song to play", () -> playing().player != null && playing().player.isPlaying());
	}

	protected List<Intent> broadcasts(String action) {
		while (true) {
			try {
				return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
						.filter(i -> ("us.music.player.action." + action).equals(i.getAction())).collect(Collectors.toList());
			} catch (ConcurrentModificationException e) {
				// A loader thread sent a broadcast meanwhile; read the list again.
			}
		}
	}
}
