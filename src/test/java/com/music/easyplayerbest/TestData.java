/*
 * Builds the bodies the TestServer routes return: numbered top songs, two fixed popular playlists,
 * and feed documents in the nested "$t" shape for videos, playlists and channels. Each builder
 * depends only on its arguments, so a test can predict every title, count and duration it later
 * asserts. The feed helpers wrap entries built by video, playlist or channel.
 */
package com.music.easyplayerbest;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers of the local TestServer, in the JSON shapes that the app's parsers read.
 */
public class TestData {

	/** VideoFetcher's top songs of a country: prefix + "1" ... */
	static String topSongs(String prefix, int count) {
		List<String> videos = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			// For prefix "t" and i = 2 this gives youtubeId "t2", name "Song t2", author "Singer
			// 2", viewCount 2000 and duration "3:02"; the duration reads as a time only while i
			// stays below 10.
			videos.add(String.format("{\"youtubeId\":\"%s%d\",\"name\":\"Song %s%d\",\"author\":\"Singer %d\","
					+ "\"viewCount\":%d,\"duration\":\"3:0%d\"}", prefix, i, prefix, i, i, 1000 * i, i));
		}
		// A count of zero yields {"videos":[]}, which the popular-playlist test uses for an empty
		// playlist.
		return "{\"videos\":[" + String.join(",", videos) + "]}";
	}

	static String popular() {
		// Ids 7 and 8 are what a playlist's detail view sends as the country parameter of /top;
		// the second playlist reports zero videos.
		return "{\"popular\":[{\"id\":7,\"name\":\"Hits\",\"image\":\"\",\"author\":\"Editor\",\"publishedDate\":\"2015-03-07\","
				+ "\"totalVideos\":12},{\"id\":8,\"name\":\"Chill\",\"image\":\"\",\"author\":\"Editor\",\"publishedDate\":\"2015-04-01\","
				+ "\"totalVideos\":0}]}";
	}

	/** A feed entry of one video, in the shape the search and playlist calls read. */
	static String video(String id, int seconds) {
		return String.format("{\"author\":[{\"name\":{\"$t\":\"Author %s\"}}],\"media$group\":{\"media$description\":{\"$t\":\"\"},"
				+ "\"media$title\":{\"$t\":\"Video %s\"},\"yt$duration\":{\"seconds\":%d},\"yt$videoid\":{\"$t\":\"%s\"}},"
				+ "\"yt$statistics\":{\"viewCount\":1234}}", id, id, seconds, id);
	}

	/** A feed of the videos prefix + from ... prefix + (from + count - 1). */
	static String videos(String prefix, int from, int count) {
		List<String> entries = new ArrayList<String>();
		// The range is half-open: from 3 with count 2 gives ids prefix3 and prefix4, lasting 63
		// and 64 seconds.
		for (int i = from; i < from + count; i++) {
			entries.add(video(prefix + i, 60 + i));
		}
		return feed(entries);
	}

	static String playlist(String id, String title, String published) {
		return String.format("{\"published\":{\"$t\":\"%s\"},\"title\":{\"$t\":\"%s\"},\"yt$countHint\":{\"$t\":5},"
				+ "\"author\":[{\"name\":{\"$t\":\"Maker\"}}],\"media$group\":{\"media$thumbnail\":[{\"url\":\"\"},{\"url\":\"\"},"
				+ "{\"url\":\"\"}]},\"yt$playlistId\":{\"$t\":\"%s\"}}", published, title, id);
	}

	static String channel(String channelId, String title) {
		return String.format("{\"updated\":{\"$t\":\"2016-01-02T10:00:00.000Z\"},\"title\":{\"$t\":\"%s\"},"
				+ "\"author\":[{\"name\":{\"$t\":\"owner\"}}],\"yt$channelId\":{\"$t\":\"%s\"},"
				+ "\"yt$channelStatistics\":{\"viewCount\":900},\"gd$feedLink\":[{\"countHint\":42}],"
				+ "\"media$thumbnail\":[{\"url\":\"\"}]}", title, channelId);
	}

	static String feed(List<String> entries) {
		return "{\"feed\":{\"entry\":[" + String.join(",", entries) + "]}}";
	}

	static String feed(String... entries) {
		// List.of throws on a null entry, so every argument must be a built string.
		return feed(List.of(entries));
	}
}
