/*
 * Presents a fixed list of music genres, each row showing the genre name and a thumbnail built
 * from a paired channel id. The two arrays are matched by index, so entry i of titles belongs to
 * entry i of channelIds, and both must keep the same length and order. The constructor copies each
 * pair into a Track held in genres, which getItem hands out. Row binding reads the arrays
 * directly, through the view recycling that HolderBaseAdapter provides.
 */
package com.music.easyplayerbest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.easyplayerbest.R;
import com.music.easyplayerbest.util.ImageLoader;
import com.music.easyplayerbest.entity.Track;

import java.util.ArrayList;

public class GenreAdapter extends HolderBaseAdapter {
	private String[] titles = { "Hip Hop", "Pop", "Rock", "Country", "Jazz", "Classical", "Disco", "Alternative", "Funk", "Blues", "Rhythm & Blues", "Soul",
			"Latin American", "Folk", "New-Age", "Arabic", "Children's", "Swing", "Fingerstyle Guitar", "African", "Vocal", "Traditional", "Screamo", "Religious",
			"Asian", "Electronic" };
	private String[] channelIds = { "UCUnSTiCHiHgZA9NQUG6lZkQ", "UCE80FOXpJydkkMo-BYoJdEg", "UCRZoK7sezr5KRjk7BBjmH6w", "UClYMFaf6IdjQnZmsnw9N1hQ",
			"UC7KZmdQxhcajZSEFLJr3gCg", "UCLwMU2tKAlCoMSbGQDuiMSg", "UCNGkvx5UwHzqlo6zDgRDYsQ", "UCHtUkBSmt4d92XP8q17JC3w", "UCxk1wRJGOTmzJAbvbQ8VicQ",
			"UCYlU_M1PLtYZ6qTfKIUlxLQ", "UCvwDeZSN2oUHlLWYRLvKceA", "UCsFaF_3y_L__y8kWAIEhv1w", "UCYYsyo5ekR-2Nw10s4mj3pQ", "UC9GxgUzRt2qUIII3tSSRjwQ",
			"UCfqBDMEJrevX2_2XBUSxAqg", "UCCStUvXbY5TbjDYJD_xKByQ", "UCMBT_zT5NtEG_3Nn3XSPTxw", "UCCHf6Yqo8ktGQlfXSoiN5TA", "UC63oXoh_yThcEiUmHbAiLiw",
			"UCadO807x4w5SAo-KKnQTMcA", "UCrrrTqJSxijC3hIJ-2oL8mw", "UCbMcht964OUJoeVi9oxFcKg", "UCHBQwCFBkfmfZoVIgkZtX0g", "UCiIRzxB4CUW9vt5js6UFCRQ",
			"UCDQ_5Wcc54n1_GrAzf05uWQ", "UCCIPrrom6DIftcrInjeMvsQ" };
	/**
	 * Built once in the constructor; each Track stores the channel id in its title and the genre
	 * name in its artist, and that is what callers of getItem receive.
	 */
	private ArrayList<Track> genres = new ArrayList<Track>();
	private ImageLoader imageLoader;
	private Context context;

	public GenreAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(this.context, -1);
		for (int i = 0; i < titles.length; i++) {
			Track track = new Track();
			track.setTitle(channelIds[i]);
			track.setArtist(titles[i]);
			genres.add(track);
		}
	}

	@Override
	public int getCount() {
		// Counts channelIds, while the constructor loops over titles, so the arrays must stay
		// equal in length for positions to line up.
		return channelIds.length;
	}

	@Override
	public Object getItem(int position) {
		return genres.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected Context getContext() {
		return context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.genre_item;
	}

	@Override
	protected ItemHolder createHolder() {
		return new ViewHolder();
	}

	class ViewHolder implements ItemHolder {
		TextView titleView;
		ImageView thumbView;

		@Override
		public void init(View itemView) {
			titleView = (TextView) itemView.findViewById(R.id.tvTitle);
			thumbView = (ImageView) itemView.findViewById(R.id.imageThumb);
		}

		@Override
		public void bind(int position) {
			titleView.setText(titles[position]);
			// The image path takes the channel id without its "UC" prefix
			String thumb = String.format("https://i.ytimg.com/i/%s/1.jpg", channelIds[position].substring(2));
			imageLoader.displayImage(thumb, thumbView, false);
		}
	}
}
