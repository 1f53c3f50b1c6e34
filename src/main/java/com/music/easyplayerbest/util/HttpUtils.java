package com.music.easyplayerbest.util;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Blocking HTTP calls that return the response body as text, or null when the request fails.
 * Call them off the main thread.
 */
public class HttpUtils {

	public static String httpGet(String url) {
		return execute(new HttpGet(url));
	}

	/**
	 * Posts the pairs as an application/x-www-form-urlencoded body.
	 */
	public static String httpPostForm(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			Log.e("httpPostForm()", "" + e.getMessage());
			return null;
		}
	}

	/**
	 * Appends the pairs, when there are any, to the URL's query.
	 */
	public static String httpGetWithParams(String url, List<NameValuePair> params) {
		if (params != null && !params.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		return httpGet(url);
	}

	private static String execute(HttpUriRequest request) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e("HttpUtils", request.getURI() + ": " + e.getMessage());
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
