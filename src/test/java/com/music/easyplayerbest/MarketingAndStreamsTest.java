/*
 * Checks the offer screen and YouTube's feed and stream readers against the local test server that
 * AppTest provides. The offer test writes its record into the session preferences before building
 * the activity, so the screen finds it at setup. The other tests queue server answers, call
 * YoutubeApi's static methods, and compare both the parsed results and the request lines the
 * server recorded. Those lines read method, path, query and body, so a query-less POST shows
 * "null".
 */
package com.music.easyplayerbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.YoutubeApi;
import com.music.easyplayerbest.util.YoutubeApi.Quality;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class MarketingAndStreamsTest extends AppTest {

	@Test
	public void theMarketingScreenShowsTheStoredOfferAndInstallOpensItsStorePage() {
		// The record is split on semicolons. Its fields map, by the asserts below, to the package
		// id, the title, the description and the image URL on the test server. commit() writes it
		// synchronously, before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("session_prefs", Context.MODE_PRIVATE).edit()
				.putString("version_app", "2;com.offer.app;Offer;A long description;" + server.url() + "/offer.png").commit();
		BabeMarketingActivity marketing = Robolectric.buildActivity(BabeMarketingActivity.class, new Intent()).setup().get();
		assertEquals("Offer", ((TextView) marketing.findViewById(R.id.tvTitle)).getText().toString());
		TextView description = marketing.findViewById(R.id.tvDescription);
		assertEquals("A long description", description.getText().toString());
		assertTrue(description.getMovementMethod() instanceof ScrollingMovementMethod);
		// The image is fetched in the background, so the test polls the server's log instead of
		// asserting at once.
		waitFor("the image request", () -> !server.requestsTo("/offer.png").isEmpty());

		// Install builds a Play Store details link from the record's package field and finishes
		// the screen. Robolectric only records the started intent, which is why it is read back
		// from the shadow.
		marketing.findViewById(R.id.btnInstall).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.offer.app",
				shadowOf(marketing).getNextStartedActivity().getDataString());
		assertTrue(marketing.isFinishing());
	}

	@Test
	public void channelVideosAreReadFromTheFeedWithDefaultsForMissingFields() {
		// The first entry gets a published date and a gd$rating block spliced into TestData's
		// video JSON. The second holds only a title, so every other field must fall back to a
		// default.
		server.answer("/channel/videos", TestData.feed(TestData.video("a", 75).replace("\"$t\":\"\"", "\"$t\":\"2015-01-02\"")
				.replace("}},\"yt$statistics\"", "}},\"gd$rating\":{\"average\":\"4.5\"},\"yt$statistics\""),
				"{\"media$group\":{\"media$title\":{\"$t\":\"Bare\"}}}"));
		List<VideoYoutube> videos = YoutubeApi.getChannelVideos("UCx", 21);
		// The second argument becomes start=21; the page size is fixed at max=20 whatever start
		// is.
		assertEquals("GET /channel/videos?id=UCx&start=21&max=20 ", server.requestsTo("/channel/videos").get(0));
		VideoYoutube full = videos.get(0);
		assertEquals("Author a", full.getAuthor());
		assertEquals("2015-01-02", full.getPublishedDate());
		assertEquals("Video a", full.getTitle());
		assertEquals(75, full.getDuration());
		assertEquals("a", full.getVideoId());
		// The value expected here is the gd$rating average spliced in above.
		assertEquals("4.5", full.getThumbnailUrl());
		assertEquals(1234, full.getViewCount());
		// With no author, thumbnail or statistics, the reader yields empty strings and a zero
		// count rather than failing.
		VideoYoutube bare = videos.get(1);
		assertEquals("Bare", bare.getTitle());
		assertEquals("", bare.getAuthor());
		assertEquals("", bare.getThumbnailUrl());
		assertEquals(0, bare.getViewCount());
	}

	@Test
	public void streamUrlsComeFromTheDecoderThePageSendsTo() {
		// The watch page body is posted unchanged to /streams. The decoder's JSON "hd" and "sd"
		// keys become High and Medium.
		server.answer("/watch", "the page");
		server.answer("/streams", "{\"hd\":\"http://h/hd\",\"sd\":\"http://h/sd\"}");
		Map<Quality, String> urls = YoutubeApi.getStreamUrls("abc", "unused");
		assertEquals(Map.of(Quality.High, "http://h/hd", Quality.Medium, "http://h/sd"), urls);
		assertEquals("POST /streams?null content=the page", server.requestsTo("/streams").get(0));
		// An answer with only "hd" yields an empty map rather than a partial one. Both keys are
		// needed.
		server.answer("/streams", "{\"hd\":\"http://h/hd\"}");
		assertTrue(YoutubeApi.getStreamUrls("abc", "unused").isEmpty());

		// This route reads the value after the "token" marker from /info and posts that value
		// alone to /streams2.
		server.answer("/info", "{\"token\": \"VALUE\",\"x\":1}");
		server.answer("/streams2", "{\"hd\":\"http://h/2hd\",\"sd\":\"http://h/2sd\"}");
		assertEquals(Map.of(Quality.High, "http://h/2hd", Quality.Medium, "http://h/2sd"), YoutubeApi.getStreamUrlsFromPage("abc", "token"));
		assertEquals("POST /streams2?null content=VALUE", server.requestsTo("/streams2").get(0));
		// Without the marker in the page, nothing is posted and the result is empty.
		server.answer("/info", "a page without its marker");
		assertTrue(YoutubeApi.getStreamUrlsFromPage("abc", "token").isEmpty());
	}

	/**
	 * The doubled percent signs survive String.format as single ones. Each entry is thus a
	 * URL-encoded list of quality, type and url, with type and url encoded once more.
	 */
	private static final String STREAM = "quality%%3D%s%%26type%%3Dvideo%%252F%s%%26url%%3Dhttp%%253A%%252F%%252Fh%%252F%s";

	@Test
	public void streamListsArePickedOnePerQualityFromThePage() {
		// Four entries are joined by an encoded comma. Only the first entry of each quality
		// counts: hd720 gives High, the first medium ("md") gives Medium, and small gives Low. The
		// later medium "second" is dropped from the map, though parseStreamList still returns all
		// four.
		server.answer("/watch", "a=1&fmt_map=" + String.format(STREAM, "hd720", "mp4", "hd") + "%2C"
				+ String.format(STREAM, "medium", "mp4", "md") + "%2C" + String.format(STREAM, "small", "3gpp", "low")
				+ "%2C" + String.format(STREAM, "medium", "mp4", "second") + "&b=2");
		assertEquals(Map.of(Quality.High, "http://h/hd", Quality.Medium, "http://h/md", Quality.Low, "http://h/low"),
				YoutubeApi.getStreamUrlsFromStreams("abc", "fmt_map"));
		assertEquals(4, YoutubeApi.parseStreamList(server.url() + "/watch?v=abc", "fmt_map").size());
		assertTrue(YoutubeApi.getStreamUrlsFromStreams("abc", "missing").isEmpty());
		assertTrue(YoutubeApi.parseStreamList(server.url() + "/watch?v=abc", "missing").isEmpty());

		server.answer("/info", "{\"args\":{\"fmt_map\": \"quality=hd720\\u0026type=video%2Fmp4\\u0026url=http%3A%2F%2Fh%2Fhd,"
				+ "quality=small\\u0026type=video%2F3gpp\\u0026url=http%3A%2F%2Fh%2Flow\",\"x\":1}}");
		assertEquals(Map.of(Quality.High, "http://h/hd", Quality.Low, "http://h/low"), YoutubeApi.getStreamUrlsFromInfo("abc", "fmt_map"));
		// The URL passed here carries skip=1, yet the next assert expects the recorded request to
		// hold only v=abc.
		assertEquals(2, YoutubeApi.fetchStreamList(server.url() + "/info?v=abc&skip=1", "fmt_map").size());
		assertEquals("GET /info?v=abc ", server.requests.get(server.requests.size() - 1));
		assertTrue(YoutubeApi.getStreamUrlsFromInfo("abc", "missing").isEmpty());
		assertTrue(YoutubeApi.fetchStreamList(server.url() + "/info?v=abc", "missing").isEmpty());
	}
}
