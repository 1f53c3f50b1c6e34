package com.music.easyplayerbest.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view that measures itself to fit the video's aspect ratio inside its current bounds.
 */
public class AspectRatioVideoView extends VideoView {
	private int videoWidth = 0;
	private int videoHeight = 0;

	public AspectRatioVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The video's size is known once it is prepared; a caller's own listener replaces this.
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				requestLayout();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;

		// A zero video size falls through to the default VideoView measurement.
		if (videoWidth > 0 && videoHeight > 0) {
			// scale by the larger ratio so the video fits in both directions
			float h1 = videoHeight / (float) getHeight();
			float w1 = videoWidth / (float) getWidth();
			if (h1 > w1) {
				// Dividing both sides by the larger ratio fits the video inside the view: 1280x720
				// in 1080x1920 gives w1≈1.185, so 1080x608.
				width = (int) Math.ceil(videoWidth / h1);
				height = (int) Math.ceil(videoHeight / h1);
			} else {
				width = (int) Math.ceil(videoWidth / w1);
				height = (int) Math.ceil(videoHeight / w1);
			}
			setMeasuredDimension(width, height);

		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
}
