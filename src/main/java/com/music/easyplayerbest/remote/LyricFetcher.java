/*
 * Fetches lyrics for one URL. The URL is percent-encoded, appended to a prefix from
 * AesCipher.decrypt2 and requested over HTTP, and Gson maps the JSON array reply to Lyric objects.
 * Returns null on an empty reply or on any exception.
 */
package com.music.easyplayerbest.remote;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.music.easyplayerbest.entity.Lyric;
import com.music.easyplayerbest.util.AesCipher;
import com.music.easyplayerbest.util.HttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public class LyricFetcher {
    private static String TAG = "LyricSAO";

    public static ArrayList<Lyric> fetchLyrics(Context context, String lyricUrl) {
        try {
            // Encoding lets the whole URL travel as one parameter value; for example, "a b/c"
            // becomes "a+b%2Fc".
            lyricUrl = URLEncoder.encode(lyricUrl, "UTF-8");
            String url = AesCipher.decrypt2("jKA6lxdINj0cmbE8ifF9qiTn4D79+SqDep2tTIcNZajOaSS8VJDN/+57HJWhaJmHgBIuZXKrXPzYGcelEOccHQ==") + lyricUrl;
            String json = HttpUtils.httpGetWithParams(url, null);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                Lyric[] arrLyric = gson.fromJson(json, Lyric[].class);
                return new ArrayList<>(Arrays.asList(arrLyric));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }


}
