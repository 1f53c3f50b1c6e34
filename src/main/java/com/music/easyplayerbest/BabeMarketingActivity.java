/*
 * Shows a single app offer read from a semicolon-separated preference string: it displays the
 * title, a scrollable description and an image, and the install button opens that app's store page
 * and closes the screen.
 */
package com.music.easyplayerbest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.easyplayerbest.util.ImageLoader;
import com.music.easyplayerbest.util.SessionPrefs;

public class BabeMarketingActivity extends Activity implements View.OnClickListener {

	private String[] offerParts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.btnInstall).setOnClickListener(this);

		ImageView imageThumbnail = (ImageView) findViewById(R.id.imageView);
		TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

		ImageLoader imageLoader = new ImageLoader(this, -1);
		// Fields 1 to 4 are used: the package name, the title, the description and the image URL;
		// field 0 is not read here. A string with fewer than five fields throws on these lookups.
		offerParts = SessionPrefs.getVersionApp(this).split(";");

		tvTitle.setText(offerParts[2]);

		tvDescription.setMovementMethod(new ScrollingMovementMethod());
		tvDescription.setText(offerParts[3]);

		imageLoader.displayImage(offerParts[4], imageThumbnail, false);
	}

	@Override
	public void onClick(View v) {

		// Any click goes to the install action, since only the install button has this listener.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + offerParts[1]));
		startActivity(browserIntent);
		finish();
	}

}
