package com.music.easyplayerbest;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Started as users start it, without the test's decoder, the app stops at its package check.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageCheckTest {

	@Test
	public void stopsAtThePackageCheck() {
		NullPointerException stop = assertThrows(NullPointerException.class,
				() -> Robolectric.buildActivity(BabeMainActivity.class).setup());
		assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(e -> e.getMethodName().equals("initFragments")));
	}
}
