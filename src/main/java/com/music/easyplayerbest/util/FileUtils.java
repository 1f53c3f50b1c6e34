/*
 * Path-string helpers for making directories and deleting files.
 */
package com.music.easyplayerbest.util;

import java.io.File;

public class FileUtils {

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		// True if the directory already exists or mkdirs creates it along with any missing
		// parents.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
