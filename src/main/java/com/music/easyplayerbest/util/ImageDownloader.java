/*
 * Blocking download and decode of one image, which ImageLoader runs on its worker threads.
 */
package com.music.easyplayerbest.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

	/**
	 * Blocking download; null when the URL can't be read or is not an image.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits on connecting and on each read stop a stalled server from holding
			// a worker thread indefinitely.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			// connection is still null when the URL fails to parse, so disconnect is skipped.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
