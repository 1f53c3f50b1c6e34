package com.music.easyplayerbest.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
	/**
	 * Folder of the cached videos; it ends with a separator, so callers append the file name.
	 */
	public static String musicTubePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "MusicTube"
			+ File.separator;
}
