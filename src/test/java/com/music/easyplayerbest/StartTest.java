/*
 * Checks the screen right after a start with no music folder: all five tab buttons are visible,
 * the pager is on page 0, the Favorite tab alone is marked by icon and label color, each container
 * holds its root fragment, and the folder exists afterwards.
 */
package com.music.easyplayerbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.music.easyplayerbest.fragment.FavoriteFragment;
import com.music.easyplayerbest.fragment.PlayingFragment;
import com.music.easyplayerbest.fragment.PlaylistFragment;
import com.music.easyplayerbest.fragment.SearchFragment;
import com.music.easyplayerbest.fragment.TopFragment;
import com.music.easyplayerbest.util.StoragePaths;

import org.junit.Test;

import java.io.File;

public class StartTest extends AppTest {

	@Test
	public void showsTheTabBarTheFirstTabEachScreenAndThePlayer() {
		// Removing the folder first lets the last assertion show that start() creates it again.
		new File(StoragePaths.musicTubePath).delete();
		start();
		int[] tabs = { R.id.layoutFavorite, R.id.layoutSearch, R.id.layoutHistory, R.id.layoutPlaylist, R.id.layoutPlaying };
		for (int tab : tabs) {
			assertEquals(View.VISIBLE, activity.findViewById(tab).getVisibility());
		}
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
		// Only the first tab's icon is selected; the search icon beside it must not be.
		assertTrue(activity.findViewById(R.id.iconFavorite).isSelected());
		assertFalse(activity.findViewById(R.id.iconSearch).isSelected());
		// Colors come from resources, so the check follows the theme's values and not fixed
		// numbers.
		int selected = activity.getResources().getColor(R.color.text_color_selected);
		int white = activity.getResources().getColor(R.color.white);
		assertEquals(selected, ((TextView) activity.findViewById(R.id.tvFavorite)).getCurrentTextColor());
		assertEquals(white, ((TextView) activity.findViewById(R.id.tvPlaying)).getCurrentTextColor());

		// Containers do not match tab names one to one: the top container holds TopFragment, the
		// history container FavoriteFragment.
		assertTrue(top(R.id.fragment_root_top) instanceof TopFragment);
		assertTrue(top(R.id.fragment_root_search) instanceof SearchFragment);
		assertTrue(top(R.id.fragment_root_history) instanceof FavoriteFragment);
		assertTrue(top(R.id.fragment_root_playlist) instanceof PlaylistFragment);
		assertTrue(top(R.id.framePlaying) instanceof PlayingFragment);
		assertTrue(new File(StoragePaths.musicTubePath).isDirectory());
	}
}
