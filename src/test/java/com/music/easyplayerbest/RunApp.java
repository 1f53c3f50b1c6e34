package com.music.easyplayerbest;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Android's part (here Robolectric's) of launching BabeMainActivity, as users
 * start it. Prints the screen's view tree, or the exception it stopped with. Run it by name:
 * mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void launch() {
		try {
			BabeMainActivity activity = Robolectric.buildActivity(BabeMainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			print(activity.getWindow().getDecorView(), "");
		} catch (RuntimeException e) {
			System.out.println("BabeMainActivity stopped: " + e);
			for (StackTraceElement frame : e.getStackTrace()) {
				if (frame.getClassName().startsWith("com.music.easyplayerbest")) {
					System.out.println("    at " + frame);
				}
			}
		}
	}

	private static void print(View view, String indent) {
		String id = "";
		try {
			id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
