package com.music.easyplayerbest.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network into ImageViews off the main thread. A recycled row asks for
 * another URL before the first one arrives, so a result is only set when the view still waits for
 * it.
 */
public class ImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** The images of the last 50 URLs shown with cache set. */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(50);

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The URL each view waits for; touched on the main thread only. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final int placeholderResId;

	/**
	 * placeholderResId is shown while an image loads and when it fails; zero or below shows
	 * nothing.
	 */
	public ImageLoader(Context context, int placeholderResId) {
		this.placeholderResId = placeholderResId;
	}

	/**
	 * With cache set, the image is kept in memory and later calls for the URL show it at once.
	 */
	public void displayImage(final String url, final ImageView imageView, final boolean cache) {
		pending.put(imageView, url);
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		showPlaceholder(imageView);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageDownloader.downloadBitmap(url);
				if (bitmap != null && cache) {
					memoryCache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(pending.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void showPlaceholder(ImageView imageView) {
		if (placeholderResId > 0) {
			imageView.setImageResource(placeholderResId);
		} else {
			imageView.setImageDrawable(null);
		}
	}
}
