/*
 * Loads remote catalogue data over HTTP as JSON: the popular playlists, and the videos of one
 * playlist. The addresses sit encrypted in the two static strings and are decrypted with
 * AesCipher.decrypt2 on each call. Each method builds entities from a named JSON array. On any
 * exception it returns the list collected so far, which may be empty but is never null.
 */
package com.music.easyplayerbest.remote;

import android.text.Html;

import com.music.easyplayerbest.entity.PopularPlaylist;
import com.music.easyplayerbest.entity.VideoYoutube;
import com.music.easyplayerbest.util.AesCipher;
import com.music.easyplayerbest.util.HttpUtils;
import com.music.easyplayerbest.util.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoFetcher {

    public static String POPULAR_URL = "xhKA9kjx7O3UMERaxsEUJVItSQqbDF5TpErydQVein1jSk4nccLV+ouBZU+Zs37AFcZIpJra+lDlBXS6lf7rjQ==";
    /**
     * After decryption this is a format template: fetchPlaylistVideos passes it to String.format
     * with the int playlist id.
     */
    public static String VIDEOS_URL = "xhKA9kjx7O3UMERaxsEUJVItSQqbDF5TpErydQVein20YM8Ya898DmvXPVgpji1epgYSdNFIteRbd1EurSp9DA==";

    public static ArrayList<PopularPlaylist> getPopularPlaylists() {
        ArrayList<PopularPlaylist> playlists = new ArrayList<>();
        try {
            String json = HttpUtils.httpGet(AesCipher.decrypt2(POPULAR_URL));
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("popular");
            // Each element needs id and totalVideos as ints plus the four text keys. A missing key
            // throws JSONException, which ends the loop but keeps the playlists already added.
            for (int i = 0; i < jsonArray.length(); i++) {
                PopularPlaylist playlist = new PopularPlaylist();
                playlist.setId(jsonArray.getJSONObject(i).getInt("id"));
                playlist.setName(jsonArray.getJSONObject(i).getString("name"));
                playlist.setImage(jsonArray.getJSONObject(i).getString("image"));
                playlist.setAuthor(jsonArray.getJSONObject(i).getString("author"));
                playlist.setPublishedDate(jsonArray.getJSONObject(i).getString("publishedDate"));
                playlist.setTotalVideos(jsonArray.getJSONObject(i).getInt("totalVideos"));
                playlists.add(playlist);
            }
            return playlists;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playlists;
    }

    public static ArrayList<VideoYoutube> fetchPlaylistVideos(int playlistId) {
        ArrayList<VideoYoutube> videoYoutubes = new ArrayList<>();
        try {
            String json = HttpUtils.httpGet(String.format(AesCipher.decrypt2(VIDEOS_URL), playlistId));
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("videos");
            for (int i = 0; i < jsonArray.length(); i++) {
                VideoYoutube video = new VideoYoutube();
                JSONObject videoJson = jsonArray.getJSONObject(i);
                video.setVideoId(videoJson.getString("youtubeId"));
                // Html.fromHtml turns markup and entities into plain text; for example, "Rock
                // &amp; Roll" becomes "Rock & Roll".
                video.setTitle(Html.fromHtml(videoJson.getString("name")).toString());
                video.setAuthor(videoJson.getString("author"));
                video.setViewCount(videoJson.getInt("viewCount"));
                // Duration arrives as a string and is converted by TimeUtils.parseDuration;
                // thumbnail, description and the other counts stay unset.
                video.setDuration(TimeUtils.parseDuration(videoJson.getString("duration")));
                videoYoutubes.add(video);
            }
            return videoYoutubes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoYoutubes;
    }
}
