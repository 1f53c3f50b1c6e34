package com.music.easyplayerbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void showsTheFiveTabsWithTheFirstSelected() {
		start();
		int[] tabs = { R.id.layoutFavorite, R.id.layoutSearch, R.id.layoutHistory, R.id.layoutPlaylist, R.id.layoutPlaying };
		for (int tab : tabs) {
			assertEquals(View.VISIBLE, activity.findViewById(tab).getVisibility());
		}
		assertTrue(activity.findViewById(R.id.iconFavorite).isSelected());
		assertFalse(activity.findViewById(R.id.iconSearch).isSelected());
	}
}
