/*
 * Builds request URLs from AES-decrypted format templates, fetches them through HttpUtils or a
 * DefaultHttpClient on the calling thread, and turns the responses into VideoYoutube, MusicInfo or
 * Track lists, or into maps from Quality to stream URL. No state is shared between calls, and each
 * public method catches every exception and returns what it has gathered so far. For streams there
 * are two paths. getStreamUrls and getStreamUrlsFromPage post page text to a remote form endpoint
 * and read its "hd" and "sd" answers. getStreamUrlsFromStreams and getStreamUrlsFromInfo cut a
 * stream list out of a page themselves, parse each entry into a StreamInfo and keep one URL per
 * quality.
 */
package com.music.easyplayerbest.util;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.music.easyplayerbest.entity.MusicInfo;
import com.music.easyplayerbest.entity.Track;
import com.music.easyplayerbest.entity.VideoYoutube;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeApi {

	/**
	 * Only Published and ViewCount change the URL built in searchVideos; Relevance, Playlists and
	 * Channels leave the template's default query unchanged.
	 */
	public static enum SearchOrder{Relevance,Published,ViewCount,Playlists,Channels}
	/**
	 * The remote-post methods fill only High and Medium, while the two list-parsing pickers can
	 * fill all three keys.
	 */
	public static enum Quality{High, Medium, Low}
	
	/**
	 * One stream entry from parseStream or parseStreamEntry; all fields start as empty strings and
	 * are overwritten as matching parameters are met, and the pickers test format and quality with
	 * contains on lowercased text.
	 */
	private static class StreamInfo {
		public String format="";
		public String quality="";
		public String url="";

		StreamInfo(String format, String quality, String url)
		{
			this.format=format;
			this.quality=quality;
			this.url=url;
		}

		public String toString() {
			return "Video [ext=" + format + ", type=" + quality + ", url="
					+ url + "]";
		}
	}
	
	/**
	 * Returns null if anything fails before the list is created, such as encoding or the request,
	 * and a partly filled list if a later entry fails. The response must be a JSON array whose
	 * element at index 1 is an array of arrays, each holding the suggestion text first.
	 */
	public static List<String> getSuggestions(String searchTerm) {
		List<String> result = null;
		try {
			// The term is URL-encoded before it is placed into the decrypted template, so spaces
			// and symbols in user text stay inside the query value.
			String url = String.format(
					AesCipher
							.decrypt("07dDI3di+GHfcChhLKmRblYe0rUhgzKwy3yLg9DCu8oBQ8fuKac3ffRw3uUwTi79uXV7QYBVya5HSdL9lLlDr6SLTK8rAs747sdzoiqjojJB8hRIGDG6J3um4xTdTKgk2vxsFZtvk90Tv1dxENFUzQ=="),
									URLEncoder.encode(searchTerm, "UTF-8"));
			String response = HttpUtils.httpGet(url);
			result = new ArrayList<String>();
			JSONArray jsonArray = new JSONArray(response).getJSONArray(1);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray arr = jsonArray.getJSONArray(i);
				String value = arr.getString(0);
				// Html.fromHtml turns entities and markup into plain text, e.g. "rock &amp; roll"
				// becomes "rock & roll".
				result.add(Html.fromHtml(value).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Fills the decrypted template with the encoded term, the limit and the constant 20, then
	 * appends the order parameter. The result is never null: an empty or failed response gives an
	 * empty list, and a failure partway keeps the entries already added.
	 */
	public static ArrayList<VideoYoutube> searchVideos(SearchOrder searchOrder,String searchTerm, int limit) {
		ArrayList<VideoYoutube> lstYoutube = new ArrayList<VideoYoutube>();
		try {
			String searchUrl = String
					.format(AesCipher
							.decrypt("hsCZveiveWUI9uNYNhFtd33aMSPqSiqWtiHln6wpKZcZ8/7uVMwbiI/FHN4gFDszNy8VCyqIo3cDcKmQNGg7hTzdtkm3IQNb99rgyU4Tbpta+uhOPDM1Ns9zN3pJf9WAn3lGb8nypLzwyC7AKZzkQXRkI2y1ckzU3iACvHqmV4u5zGYLPxhUpLgJI4sMjLjS2j8eY7Pv7ZDM5pamIvCyfhwDpynYfMirijNL6asdQO/JQdo5y2jNIZmW+yST4viRndG69CHvK0vSgcusForHSIqZv3NBeu29MIYmOShC9v3/mjj/AbjgFEkI5onHARx31Oj45t7dE/MTbwmk+/8/8R80QmKbPK7ZKlcv0ur+paBk3bMMfkhvKEPFTIaYIhxO"),
							URLEncoder.encode(searchTerm, "UTF-8"),
									limit,
							20L);

			// The empty Relevance branch keeps the template's default order; Playlists and
			// Channels also reach here with nothing appended.
			if(searchOrder==SearchOrder.Relevance)
			{
			}
			else if(searchOrder==SearchOrder.Published)
				searchUrl=searchUrl+"&orderby=published";
			else if(searchOrder==SearchOrder.ViewCount)
				searchUrl=searchUrl+ "&orderby=viewCount";

			String response = HttpUtils.httpGet(searchUrl);
			// A response without "feed" or "entry" throws and is caught, so the method returns the
			// still empty list.
			if (!TextUtils.isEmpty(response)) {
				JSONObject obj = new JSONObject(response);
				JSONArray arrJson = obj.getJSONObject("feed").getJSONArray(
						"entry");
				for (int i = 0; i < arrJson.length(); i++) {

					JSONObject jsObj = arrJson.getJSONObject(i);
					String author = "";
					String publishedDate = "";
					String title = "";
					int duration = 0;
					String videoId = "";
					int viewCount = 0;
					String thumbnailUrl = "";

					// Author, description, title, duration and video id are required here: if any
					// is missing, the exception leaves the loop and the entries parsed before it
					// are returned.
					author = jsObj.getJSONArray("author").getJSONObject(0)
							.getJSONObject("name").getString("$t");

					// The value stored as the published date is read from media$description.
					publishedDate = jsObj.getJSONObject("media$group")
							.getJSONObject("media$description").getString("$t");

					title = jsObj.getJSONObject("media$group")
							.getJSONObject("media$title").getString("$t");

					duration = jsObj.getJSONObject("media$group")
							.getJSONObject("yt$duration").getInt("seconds");

					videoId = jsObj.getJSONObject("media$group")
							.getJSONObject("yt$videoid").getString("$t");

					// The thumbnail field is filled from gd$rating's "average"; when that object
					// is absent it stays "".
					try {
						thumbnailUrl = jsObj.getJSONObject("gd$rating")
								.getString("average");
					} catch (Exception e) {
					}

					// Optional: an entry without statistics keeps a view count of 0.
					try {
						viewCount = jsObj.getJSONObject("yt$statistics").getInt(
								"viewCount");
					} catch (Exception e) {
					}

					VideoYoutube vim = new VideoYoutube();
					vim.setAuthor(author);
					vim.setPublishedDate(publishedDate);
					vim.setTitle(title);
					vim.setDuration(duration);
					vim.setVideoId(videoId);
					vim.setThumbnailUrl(thumbnailUrl);
					vim.setViewCount(viewCount);
					lstYoutube.add(vim);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return lstYoutube;
	}
	
	/**
	 * Same feed format as searchVideos, but urlPart goes into the template without URL encoding,
	 * so the caller must pass text that is already safe in a URL. Every field is read inside its
	 * own try, so a malformed entry still yields a VideoYoutube with default values instead of
	 * ending the loop.
	 */
	public static ArrayList<VideoYoutube> fetchVideos(String urlPart, int maxResult) {
		ArrayList<VideoYoutube> lstYoutube = new ArrayList<VideoYoutube>();
		try {
			String searchUrl = String
					.format(AesCipher
							.decrypt("hsCZveiveWUI9uNYNhFtd33aMSPqSiqWtiHln6wpKZd3crtCXEV7eSwQaVZiraShHV33fc02xPogO72r69sX1asocqdJNPix6vU+39pnBXc+knEQkQ3APWvdSZnissmoU3l17vFa4ctpPbO3X72jYRW1PWCZbPZFphOV1/AUiwa4pPIuYhu4636wzodjSIi+6EfxcFyQNESYZFP9LiOveXuj3nYMAVxdjinV1MDENjpn3le5vlmz2b50zQjj5tXOWDj89Xj3rVRCzejkPDdfmQr0+rdx9VqOkzBBDm1+e7HFUPDjfg/7QjtOtbMjMALUwIVNqLhGAVRnJAzXeoc8koLJJTvBdZJQnDlDhIRg4+Rr4cB4noRqvMsuNVPSQ9ku"), urlPart, maxResult,
							20L);
			
			String response = HttpUtils.httpGet(searchUrl);
			
			if (!TextUtils.isEmpty(response)) {
				JSONObject obj = new JSONObject(response);
				JSONArray arrJson = obj.getJSONObject("feed").getJSONArray(
						"entry");
				for (int i = 0; i < arrJson.length(); i++) {

					JSONObject jsObj = arrJson.getJSONObject(i);
					String publishedDate = "";
					String videoId = "";
					int duration = 0;
					String title = "";
					int viewCount = 0;
					// new String() is the empty string, the same default the other fields use.
					String author = new String();
					try {
						author = jsObj.getJSONArray("author").getJSONObject(0)
								.getJSONObject("name").getString("$t");
					} catch (Exception e) {
						// The exception is swallowed and author keeps its empty default; the same
						// pattern follows for each field below.
						e.getMessage();
					}

					publishedDate = new String();
					try {

						publishedDate = jsObj.getJSONObject("media$group")
								.getJSONObject("media$description")
								.getString("$t");
					} catch (Exception e) {
						e.getMessage();
					}

					try {
						title = new String();
						title = jsObj.getJSONObject("media$group")
								.getJSONObject("media$title").getString("$t");
					} catch (Exception e) {
						e.getMessage();
					}
					try {
						duration = jsObj.getJSONObject("media$group")
								.getJSONObject("yt$duration").getInt("seconds");
					} catch (Exception e) {
						e.getMessage();
					}
					try {
						videoId = new String();
						videoId = jsObj.getJSONObject("media$group")
								.getJSONObject("yt$videoid").getString("$t");
					} catch (Exception e) {
						e.getMessage();
					}
					// As in searchVideos, this is read from gd$rating's "average" and stays empty
					// when absent.
					String thumbnailUrl = new String();
					try {
						thumbnailUrl = jsObj.getJSONObject("gd$rating")
								.getString("average");
					} catch (Exception e) {
					}

					try {
						viewCount = jsObj.getJSONObject("yt$statistics")
								.getInt("viewCount");
					} catch (Exception e) {
					}

					VideoYoutube vim = new VideoYoutube();
					vim.setAuthor(author);
					vim.setPublishedDate(publishedDate);
					vim.setTitle(title);
					vim.setDuration(duration);
					vim.setVideoId(videoId);
					vim.setThumbnailUrl(thumbnailUrl);
					vim.setViewCount(viewCount);

					lstYoutube.add(vim);

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return lstYoutube;
	}
	
	/**
	 * Parses the same feed shape as fetchVideos, one try per field, with the category id placed
	 * into the template unencoded.
	 */
	public static ArrayList<VideoYoutube> getChannelVideos(String videoCategoryId,
			int limit) {
		ArrayList<VideoYoutube> lstYoutube = new ArrayList<VideoYoutube>();
		try {
			String searchUrl = String
					.format(AesCipher
							.decrypt("hsCZveiveWUI9uNYNhFtd33aMSPqSiqWtiHln6wpKZelf/QDTN28lRZeE+7hFFBhQ6OMJlW57WUdvqI4iBHJVzQEz6rFHt8mnf0IdpgBpcUnd/6OFjrJm5UWu0mGCD7rg+6aQd9Uwc/Db936MyIpJ47BImEUEmvfg9Jg8yH+WLGcgVzyoY55xrsSkl0R3mC0jhOLFi/cXO6+YTSVAIQ/4xc+rF6fQMPTh8vJ6GFpY9SrqLZcthIC7Wl4G/XtBUioxVphFGcMkxZkc5PzhsRl2wtmBKpMoiPA9IWsvM6v8TFBmG6ZyP002YKj+6gTaRcPOH+4tIBmXsW7uqKTE6CUIlGIdVLfQdMIW8h2ivQrhT7z5+mhLkB6z9x0BZR7e5XRj1gL5f1CPenOFqCRprBceaErcgXdbHs1nyG12RaRuPk="),
									videoCategoryId, limit, 20L);
			// Logs the full request URL at error level on every call.
			Log.e("getVideoByChannel()","PlayTube------------>"+searchUrl);
			String response = HttpUtils.httpGet(searchUrl);
			if (!TextUtils.isEmpty(response)) {
				JSONObject obj = new JSONObject(response);
				JSONArray arrJson = obj.getJSONObject("feed").getJSONArray(
						"entry");

				for (int i = 0; i < arrJson.length(); i++) {

					JSONObject jsObj = arrJson.getJSONObject(i);
					String publishedDate = "";
					String videoId = "";
					int duration = 0;
					String title = "";
					int viewCount = 0;
					String author = new String();
					try {
						author = jsObj.getJSONArray("author").getJSONObject(0)
								.getJSONObject("name").getString("$t");
					} catch (Exception e) {
						e.getMessage();
					}

					publishedDate = new String();
					try {

						publishedDate = jsObj.getJSONObject("media$group")
								.getJSONObject("media$description")
								.getString("$t");
					} catch (Exception e) {
						e.getMessage();
					}

					try {
						title = new String();
						title = jsObj.getJSONObject("media$group")
								.getJSONObject("media$title").getString("$t");
					} catch (Exception e) {
						e.getMessage();
					}
					try {
						duration = jsObj.getJSONObject("media$group")
								.getJSONObject("yt$duration").getInt("seconds");
					} catch (Exception e) {
						e.getMessage();
					}
					try {
						videoId = new String();
						videoId = jsObj.getJSONObject("media$group")
								.getJSONObject("yt$videoid").getString("$t");
					} catch (Exception e) {
						e.getMessage();
					}
					String thumbnailUrl = "";
					try {
						thumbnailUrl = jsObj.getJSONObject("gd$rating")
								.getString("average");
					} catch (Exception e) {
					}

					try {
						viewCount = jsObj.getJSONObject("yt$statistics")
								.getInt("viewCount");
					} catch (Exception e) {
					}

					VideoYoutube vim = new VideoYoutube();
					vim.setAuthor(author);
					vim.setPublishedDate(publishedDate);
					vim.setTitle(title);
					vim.setDuration(duration);
					vim.setVideoId(videoId);
					vim.setThumbnailUrl(thumbnailUrl);
					vim.setViewCount(viewCount);
					lstYoutube.add(vim);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return lstYoutube;
	}
	
	/**
	 * Builds a playlist feed request from the encoded id, the limit and the constant 20 and maps
	 * each entry to a MusicInfo. Published date, title, count hint, author name and playlist id
	 * are required, so one entry missing any of them ends the loop and the list gathered so far is
	 * returned.
	 */
	public static ArrayList<MusicInfo> getChannelPlaylists(String videoCategoryId, int limit)
    {
		ArrayList<MusicInfo> lstPlayLists = new ArrayList<MusicInfo>();
        try
        {
        	String searchUrl = String.format(AesCipher.decrypt("hsCZveiveWUI9uNYNhFtd33aMSPqSiqWtiHln6wpKZcXHO1hhxh3qhRWpm+qa4pNntRVlD0T5BMan0yaSh7961x4mdChuSyUIta96N5NLKYEPmaywvVM9jGoR7bbq38gRhcmGgAVQQuLrFO1Xa+Stc6GiV38A9sOcs8o/xi6l7UqeqWC5hsdkusDDRvuMxtUPJlEWn7xokoW645IXSu6wVYt4es4//IZnUi3/apSGLIH4/wn2pkRKCi7qdVcmwtvoJHnI9ga8WKkLaSf1hUdEBxWcHFpjj/z2r7PC9hucdP/VTljDkrLTqDoBg/0uqC080SJ4DigSNCyVUcXJgUikQ=="), 
        			URLEncoder.encode(videoCategoryId,"UTF-8"),limit,20L);
        	
			String response = HttpUtils.httpGet(searchUrl);
        	// TextUtils.isDigitsOnly returns true for an empty string, so an empty or all-digit
        	// response is skipped and the list stays empty; a null response throws and is caught.
        	if (!TextUtils.isDigitsOnly(response))
        	{
				JSONObject obj = new JSONObject(response);
				JSONArray arrJson = obj.getJSONObject("feed").getJSONArray("entry");
		        for (int i = 0; i < arrJson.length(); i++)
		        {
		        	JSONObject jsObj = arrJson.getJSONObject(i);
		        	
		        	String publishedDate=jsObj.getJSONObject("published").getString("$t");
		        	String title=jsObj.getJSONObject("title").getString("$t");
		        	int count=jsObj.getJSONObject("yt$countHint").getInt("$t");
		        	String link=jsObj.getJSONArray("author").getJSONObject(0).getJSONObject("name").getString("$t");
		        	
		        	String lowThumb="";
		        	String highThumb="";
		        	try
                    {
                        // Takes the thumbnails at indexes 1 and 2; with only two thumbnails
                        // lowThumb is set, the next line throws, and highThumb stays "".
                        lowThumb=jsObj.getJSONObject("media$group").getJSONArray("media$thumbnail").getJSONObject(1).getString("url");
                        highThumb=jsObj.getJSONObject("media$group").getJSONArray("media$thumbnail").getJSONObject(2).getString("url");
                    }
                    catch(Exception e){ }
                    String key=jsObj.getJSONObject("yt$playlistId").getString("$t");
                                        
                    MusicInfo tp = new MusicInfo();
                    tp.setPublishedDate(publishedDate);
                    tp.setName(title);
                    tp.setCount(count);
                    // The field mapping is fixed: high thumbnail into description, low thumbnail
                    // into thumbnail, author name into link and playlist id into key.
                    tp.setDescription(highThumb);
                    tp.setThumbnail(lowThumb);
                    tp.setLink(link);
                    tp.setKey(key);
                    
                    lstPlayLists.add(tp);
                    
		        }
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return lstPlayLists;
    }
	
	/**
	 * Same request shape, response check and per-entry mapping as getChannelPlaylists, with the
	 * search term encoded into the template.
	 */
	public static ArrayList<MusicInfo> searchPlaylists(String searchTerm, int limit)
	{
		ArrayList<MusicInfo> lstPlayLists = new ArrayList<MusicInfo>();
        try
        {
			String url = String.format(AesCipher.decrypt("hsCZveiveWUI9uNYNhFtd33aMSPqSiqWtiHln6wpKZez5hF0DCfc59NbNqDo5yXZQ2opHlREGQy5D3J3RMRM9HO5BWZcUs/+d+YHa8t23Z+R7V5ASXG8KnQwJaykb5TLyJMUiHQYncXScIXjhYMSTZyBXPKhjnnGuxKSXRHeYLSOE4sWL9xc7r5hNJUAhD/jFz6sXp9Aw9OHy8noYWlj1Krj1VSfr7fq9AAIar9i9BW32AosC6eBwsGlomiQlSgFpzBrSH8ce1zjktvLXZJCDEDXuOQVhRFLLhhIjWC+Wd9I9Hz0gvxCg5ve7R2U2h8AEb3OrCy6LnPvMnxdahfs/Q=="), 
					URLEncoder.encode(searchTerm,"UTF-8"),limit,20L);
			
        	String response = HttpUtils.httpGet(url);
        	if (!TextUtils.isDigitsOnly(response))
        	{
				JSONObject obj = new JSONObject(response);
				JSONArray arrJson = obj.getJSONObject("feed").getJSONArray("entry");

		        for (int i = 0; i < arrJson.length(); i++)
		        {
		        	JSONObject jsObj = arrJson.getJSONObject(i);
		        	
		        	String publishedDate=jsObj.getJSONObject("published").getString("$t");
		        	String title=jsObj.getJSONObject("title").getString("$t");
		        	int count=jsObj.getJSONObject("yt$countHint").getInt("$t");
		        	String link=jsObj.getJSONArray("author").getJSONObject(0).getJSONObject("name").getString("$t");
		        	
		        	String lowThumb="";
		        	String highThumb="";
		        	try
                    {
                        lowThumb=jsObj.getJSONObject("media$group").getJSONArray("media$thumbnail").getJSONObject(1).getString("url");
                        highThumb=jsObj.getJSONObject("media$group").getJSONArray("media$thumbnail").getJSONObject(2).getString("url");
                    }
                    catch(Exception e){ }
                    String key=jsObj.getJSONObject("yt$playlistId").getString("$t");
                                        
                    MusicInfo tp = new MusicInfo();
                    tp.setPublishedDate(publishedDate);
                    tp.setName(title);
                    tp.setCount(count);
                    tp.setDescription(highThumb);
                    tp.setThumbnail(lowThumb);
                    tp.setLink(link);
                    tp.setKey(key);
                    
                    lstPlayLists.add(tp);
		        }
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return lstPlayLists;
	}
	
	/**
	 * Maps each channel entry into a Track by reusing its fields: updated date to path, title to
	 * artist, author to album, channel id to title, view count to track number, video count to
	 * year and first thumbnail to url. Every one of these is required, so a missing field stops
	 * the loop with the channels already added.
	 */
	public static ArrayList<Track> searchChannels(String searchTerm, int limit)
	{
		ArrayList<Track> lstChannels = new ArrayList<Track>();
        try
        {
        	
			String searchUrl = String.format(AesCipher.decrypt("hsCZveiveWUI9uNYNhFtd33aMSPqSiqWtiHln6wpKZcIGqlQq8RCJxWVK8E21o2DM1tnP7eYRbdxk7wr3UlNJXRWQGlX1k1ykUqAyG0PmOP071q90NRHkWmatNtlq479jJy8a5K+COEC1CbIRrcSY0CT/8AG4XzVK8B2Vm69s9JNMVhfCIijv65tqQTK6B7vOKX1B+l6E9yvX8M2RpZem41gRSLoW4llFcm35AqxV2exf2oOgj+JTAOBw3Q8m73x406afnmseYK2esLfQaK3K/JqLBEHFCuTpVJkz6yP/If/djpvGGvKIS8JPnNaVZTzYVT+Xf5D4pdo3Lo7dyn9Zg=="),
					URLEncoder.encode(searchTerm,"UTF-8"),limit,20L);
			
        	String response = HttpUtils.httpGet(searchUrl);
        	if (!TextUtils.isDigitsOnly(response))
        	{
				JSONObject obj = new JSONObject(response);
				JSONArray arrJson = obj.getJSONObject("feed").getJSONArray("entry");
		        for (int i = 0; i < arrJson.length(); i++)
		        {
		        	JSONObject jsObj = arrJson.getJSONObject(i);
		        	
		        	String publishedDate=jsObj.getJSONObject("updated").getString("$t");
		        	String title=jsObj.getJSONObject("title").getString("$t");
		        	String author=jsObj.getJSONArray("author").getJSONObject(0).getJSONObject("name").getString("$t");
		        	
		        	String channelId=jsObj.getJSONObject("yt$channelId").getString("$t");
		        	int viewCount=jsObj.getJSONObject("yt$channelStatistics").getInt("viewCount");
		        	// The video count comes from the countHint of the first gd$feedLink element.
		        	int videoCount=jsObj.getJSONArray("gd$feedLink").getJSONObject(0).getInt("countHint");
		        	
		        	String thumb=jsObj.getJSONArray("media$thumbnail").getJSONObject(0).getString("url");
		        	
		        	Track tp = new Track();
		        	tp.setPath(publishedDate);
                    tp.setArtist(title);
                    tp.setAlbum(author);
                    
                    tp.setTitle(channelId);
                    tp.setTrackNumber(viewCount);
                    tp.setYear(videoCount);
                    tp.setUrl(thumb);
                    
		        	lstChannels.add(tp);
		        	
		        }
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return lstChannels;
	}
	
	/**
	 * Fetches the page for the id, posts the whole body as the form field "content", and expects a
	 * JSON reply with "hd" and "sd". If either key is missing, getString throws before any put, so
	 * the map holds both entries or none.
	 */
	public static HashMap<Quality, String> getStreamUrls(String youtubeId, String skipLink)
	{
        HashMap<Quality, String> hm = new HashMap<Quality, String>();
		
	    try
	    {
	    	String url=String.format(AesCipher.decrypt("3NjVPYkYyzEZGwMJsEwplpJ6Ipvbsv5au9aV7AiiRRap4A/9Jbnbru3rfvZQdKd5B1gcHI9VGpaBVGlEzBI4oiiBct9fFwVy3cKuiyp0Mm7gsY0uVVz5KoBYMO43sveM"), youtubeId);
	    	String content = HttpUtils.httpGet(url);
	        List<NameValuePair> list=new ArrayList<NameValuePair>();
	        list.add(new BasicNameValuePair("content",content));
	        
	        String urls = HttpUtils.httpPostForm(AesCipher.decrypt("jKA6lxdINj0cmbE8ifF9qtsskYi2tJ33b8b7rzgRiUbl+0jPQpEUaJKRZqv7ZRJH/Nh9EHzL7JoFwVD8KC4zBQ=="), list);
	        // An empty reply leaves the map empty, which callers see the same as a failure.
	        if (!TextUtils.isEmpty(urls))
	        {
	            JSONObject obj = new JSONObject(urls);
	            String hd = obj.getString("hd");
	            String sd = obj.getString("sd");
	            
	            hm.put(Quality.High, hd);
	            hm.put(Quality.Medium, sd);
	        }
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
        return hm;
	}
	
	/**
	 * Instead of posting the whole page, posts only the value that follows skipLink. A null body
	 * or a missing closing quote throws inside the try, so those cases also return an empty map.
	 */
	public static HashMap<Quality, String> getStreamUrlsFromPage(String videoId, String skipLink)
	{
	    HashMap<Quality, String> hm = new HashMap<Quality, String>();
	    try
	    {
	    	String url=String.format(AesCipher.decrypt("1zc/BWxi5w7TeqsbK3Vq/LruBY6tpVCaUmTguxilHZtr4owXaWr30vuGAHuYFJ27"), videoId);
	        String body = HttpUtils.httpGet(url);
	        int start = body.indexOf(skipLink);
	        // A page without the marker has no value to post.
	        if (start < 0) {
	            return hm;
	        }
	        // Skips the marker plus four characters. For example, with skipLink "abc" and body
	        // text abc": "XYZ", the four characters ": " are skipped, leaving XYZ", which the next
	        // line cuts to XYZ.
	        String decoded = body.substring(start + skipLink.length() + 4);
	        
	        // The value ends at the first quote followed by a comma; if there is none, indexOf
	        // returns -1 and substring throws, which is caught.
	        String decode = decoded.substring(0, decoded.indexOf("\","));
	        List<NameValuePair> list = new ArrayList<NameValuePair>();
	        list.add(new BasicNameValuePair("content", decode));
	        
	        String sUrls = HttpUtils.httpPostForm(AesCipher.decrypt("jKA6lxdINj0cmbE8ifF9qtsskYi2tJ33b8b7rzgRiUZ3EH2SqU1IH2m+hN7BzE/kOfRQAeCcRLrSeda6/1uo+A=="), list);
	        if (!TextUtils.isEmpty(sUrls))
	        {
	             JSONObject urls = new JSONObject(sUrls);
	             String hd = urls.getString("hd");
		         String sd = urls.getString("sd");
		            
		         hm.put(Quality.High, hd);
		         hm.put(Quality.Medium, sd);
	        }
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    return hm;
	}
	
	/**
	 * Downloads the stream list with parseStreamList and keeps at most one URL per quality. List
	 * order decides: the first entry whose format contains mp4 or 3gp and whose quality matches
	 * fills that key, and later matches are ignored.
	 */
	public static HashMap<Quality, String> getStreamUrlsFromStreams(String videoId, String skipLink) {

		String location = String.format(AesCipher.decrypt("3NjVPYkYyzEZGwMJsEwplpJ6Ipvbsv5au9aV7AiiRRap4A/9Jbnbru3rfvZQdKd5B1gcHI9VGpaBVGlEzBI4oiiBct9fFwVy3cKuiyp0Mm7gsY0uVVz5KoBYMO43sveM"), videoId);

		HashMap<Quality, String> uhm = new HashMap<Quality, String>();
		try {
			
			ArrayList<StreamInfo> list = parseStreamList(location, skipLink);
			
			if (list != null && !list.isEmpty()) {
				
				String hd_mp4="";
				String md_mp4="";
				String ld_mp4="";
				for (StreamInfo si:list) {
					
					// mp4 and 3gp share the hd_mp4 slot, so a 3gp high entry listed before an mp4
					// one wins; for the list [3gp/high A, mp4/high B] High maps to A.
					if (TextUtils.isEmpty(hd_mp4) && si.format.toLowerCase().contains("mp4") && si.quality.toLowerCase().contains("high")) {
						hd_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.High, si.url);
					}
					else if (TextUtils.isEmpty(hd_mp4) && si.format.toLowerCase().contains("3gp") && si.quality.toLowerCase().contains("high")) {
						hd_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.High, si.url);
					}
					else if (TextUtils.isEmpty(md_mp4) && si.format.toLowerCase().contains("mp4") && si.quality.toLowerCase().contains("medium")) {
						md_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.Medium, si.url);
					}
					else if (TextUtils.isEmpty(md_mp4) && si.format.toLowerCase().contains("3gp") && si.quality.toLowerCase().contains("medium")) {
						md_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.Medium, si.url);
					}
					else if (TextUtils.isEmpty(ld_mp4) && si.format.toLowerCase().contains("mp4") && si.quality.toLowerCase().contains("low")) {
						ld_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.Low, si.url);
					}
					else if (TextUtils.isEmpty(ld_mp4) && si.format.toLowerCase().contains("3gp") && si.quality.toLowerCase().contains("low")) {
						ld_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.Low, si.url);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return uhm;
	}
	
	/**
	 * Returns null only for a null location; every other outcome is a list, possibly empty. The
	 * body is read line by line and joined without line breaks, the text after the marker is cut
	 * out, and it is split into entries that parseStream turns into StreamInfo values. Only
	 * entries with a non-empty url are kept.
	 */
	public static ArrayList<StreamInfo> parseStreamList(String location, String skipLink){
		
		if (location == null) {
			return null;
		}

		ArrayList<StreamInfo> list = new ArrayList<StreamInfo>();
		
		HttpClient client = new DefaultHttpClient ();
        HttpGet get = new HttpGet(location);

		BufferedReader reader = null;
		try {
	        // InputStreamReader uses the platform default charset here.
	        InputStream is = client.execute (get).getEntity ().getContent ();
	        reader = new BufferedReader(new InputStreamReader(is));
	        String line = null;
	        StringBuilder builder = new StringBuilder();
	        while ((line = reader.readLine()) != null) {
	            builder.append(line);
	        }
	        is.close();
			
			String content=builder.toString();
			
			if (TextUtils.isEmpty(content)) {
				return list;
			}

			int index = content.indexOf(skipLink);
			// A marker at position 0 is treated the same as an absent one.
			if (index <= 0) {
				return list;
			}
			// Skips the marker and one more character, then the next line keeps text up to the
			// first "&". For example, with marker "k" and content x&k=A%2CB&y, sub becomes A%2CB.
			// With no "&" after it, substring(0, -1) throws and the caught exception leaves the
			// list empty.
			String sub = content.substring(index+skipLink.length()+1);
			sub=sub.substring(0,sub.indexOf("&"));
			
			if(TextUtils.isEmpty(sub))
				return list;
			
			// Entries are separated by the percent-encoded comma %2C, so the sample A%2CB gives
			// the two entries A and B.
			String[] videoStreams=sub.split("%2C");
			
			if (videoStreams != null && videoStreams.length > 0) {
				for (String groupEncoded : videoStreams) {
					// Turning %26 back into "&" lets parseStream split an entry into parameters
					// whose values are still percent-encoded.
					groupEncoded=groupEncoded.replace("%26", "&");
					StreamInfo info =parseStream(groupEncoded);
					if (info != null && !TextUtils.isEmpty(info.url)) {
						list.add(info);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the connection, on every return and on a failure.
			client.getConnectionManager().shutdown();
		}
		
		return list;
	}
	
	/**
	 * Splits an entry on "&", decodes each parameter and sorts it by substring in a fixed order:
	 * "http" goes to url, then "mp4" or "3gp" to format, then quality words. A parameter
	 * containing both "http" and "mp4" only sets url, and later parameters overwrite earlier ones
	 * of the same kind. Returns null only when decoding throws, e.g. on a malformed percent
	 * escape.
	 */
	private static StreamInfo parseStream(String groupUrl) {
		StreamInfo info;
		try {
			
			String ext = "";
			String type = "";
			String url = "";
			
			info=new StreamInfo(ext, type, url);
			
			String[] paramsArr = groupUrl.split("&");
			if (paramsArr != null && paramsArr.length > 0) {
				String result = "";
				for (int i=0; i<paramsArr.length; i++) {
					
					// First decoding step. For
					// type=video%2Fmp4&quality=medium&url=http%253A%252F%252Fh%252Fv the
					// parameters become type=video/mp4, quality=medium and url=http%3A%2F%2Fh%2Fv.
					paramsArr[i] = URLDecoder.decode(paramsArr[i], "UTF-8");
					
					if (TextUtils.isEmpty(paramsArr[i])==false) {
						
						if(paramsArr[i].contains("http"))
						{
							result = paramsArr[i].substring(paramsArr[i].indexOf("http"));
							result = URLDecoder.decode(result, "UTF-8");
							info.url=result;
						}
						else if(paramsArr[i].contains("mp4"))
						{
							info.format="mp4";
						}
						else if(paramsArr[i].contains("3gp"))
						{
							info.format="3gp";
						}
						else if(paramsArr[i].contains("hd") || paramsArr[i].contains("high"))
						{
							info.quality="high";
						}
						else if(paramsArr[i].contains("medium"))
						{
							info.quality="medium";
						}
						else if(paramsArr[i].contains("low") || paramsArr[i].contains("small"))
						{
							info.quality="low";
						}
					}
				}
				return info;	
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}

		return info;
	}
	
	/**
	 * Same per-quality selection as getStreamUrlsFromStreams, but the list comes from
	 * fetchStreamList, which reads a differently encoded page.
	 */
	public static HashMap<Quality, String> getStreamUrlsFromInfo(String videoId, String skipLink) {

		String location = String.format(AesCipher.decrypt("1zc/BWxi5w7TeqsbK3Vq/LruBY6tpVCaUmTguxilHZtr4owXaWr30vuGAHuYFJ27"), videoId);
		HashMap<Quality, String> uhm = new HashMap<Quality, String>();
		try {
			
			ArrayList<StreamInfo> list = fetchStreamList(location, skipLink);
			
			if (list != null && !list.isEmpty()) {
				
				String hd_mp4="";
				String md_mp4="";
				String ld_mp4="";
				for (StreamInfo si:list) {
					
					if (TextUtils.isEmpty(hd_mp4) && si.format.toLowerCase().contains("mp4") && si.quality.toLowerCase().contains("high")) {
						hd_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.High, si.url);
					}
					else if (TextUtils.isEmpty(hd_mp4) && si.format.toLowerCase().contains("3gp") && si.quality.toLowerCase().contains("high")) {
						hd_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.High, si.url);
					}
					else if (TextUtils.isEmpty(md_mp4) && si.format.toLowerCase().contains("mp4") && si.quality.toLowerCase().contains("medium")) {
						md_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.Medium, si.url);
					}
					else if (TextUtils.isEmpty(md_mp4) && si.format.toLowerCase().contains("3gp") && si.quality.toLowerCase().contains("medium")) {
						md_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.Medium, si.url);
					}
					else if (TextUtils.isEmpty(ld_mp4) && si.format.toLowerCase().contains("mp4") && si.quality.toLowerCase().contains("low")) {
						ld_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.Low, si.url);
					}
					else if (TextUtils.isEmpty(ld_mp4) && si.format.toLowerCase().contains("3gp") && si.quality.toLowerCase().contains("low")) {
						ld_mp4=si.url;
						
						if(TextUtils.isEmpty(si.url)==false)
							uhm.put(Quality.Low, si.url);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return uhm;
	}
	
	public static ArrayList<StreamInfo> fetchStreamList(String location, String skipLink){
		
		if (location == null) {
			return null;
		}

		ArrayList<StreamInfo> list = new ArrayList<StreamInfo>();

		// Only the part before the first "&" is requested, so any query parameters after it are
		// not sent.
		int index = location.indexOf('&');
		if (index >= 0) {
			location = location.substring(0, index);
		}

		HttpClient client = new DefaultHttpClient ();
        HttpGet get = new HttpGet(location);

		BufferedReader reader = null;
		try {
	        InputStream is = client.execute (get).getEntity ().getContent ();
	        reader = new BufferedReader(new InputStreamReader(is));
	        String line = null;
	        StringBuilder builder = new StringBuilder();
	        while ((line = reader.readLine()) != null) {
	            builder.append(line.replace("\\u0026", "&"));
	        }
	        is.close();
			
			String content=builder.toString();
			
			if (TextUtils.isEmpty(content)) {
				return list;
			}

			index = content.indexOf(skipLink);
			if (index <= 0) {
				return list;
			}
			// Skips the marker plus four characters (e.g. ": " after abc) and keeps text up to the
			// first quote-comma pair, the same cut as in getStreamUrlsFromPage.
			String sub = content.substring(index+skipLink.length()+4);
			sub=sub.substring(0,sub.indexOf("\","));
			
			if(TextUtils.isEmpty(sub))
				return list;
			
			// Entries here are separated by plain commas, unlike the %2C used by parseStreamList.
			String[] videoStreams=sub.split(",");
			
			if (videoStreams != null && videoStreams.length > 0) {
				for (String groupEncoded : videoStreams) {
					StreamInfo info = parseStreamEntry(groupEncoded);
					if (info != null && !TextUtils.isEmpty(info.url)) {
						list.add(info);
						
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the connection, on every return and on a failure.
			client.getConnectionManager().shutdown();
		}
		return list;
	}

	/**
	 * Same classification rules and order as parseStream, but the URL is decoded only once,
	 * matching the single encoding layer of fetchStreamList's input.
	 */
	private static StreamInfo parseStreamEntry(String groupUrl) {
		StreamInfo info;
		try {
			String ext = "";
			String type = "";
			String url = "";
			
			info=new StreamInfo(ext, type, url);
			
			String[] paramsArr = groupUrl.split("&");
			if (paramsArr != null && paramsArr.length > 0) {
				String result = "";
				for (int i=0; i<paramsArr.length; i++) {
					
					paramsArr[i] = URLDecoder.decode(paramsArr[i], "UTF-8");
					
					if (TextUtils.isEmpty(paramsArr[i])==false) {
						
						if(paramsArr[i].contains("http"))
						{
							result = paramsArr[i].substring(paramsArr[i].indexOf("http"));
							
							info.url=result;
						}
						else if(paramsArr[i].contains("mp4"))
						{
							info.format="mp4";
						}
						else if(paramsArr[i].contains("3gp"))
						{
							info.format="3gp";
						}
						else if(paramsArr[i].contains("hd") || paramsArr[i].contains("high"))
						{
							info.quality="high";
						}
						else if(paramsArr[i].contains("medium"))
						{
							info.quality="medium";
						}
						else if(paramsArr[i].contains("low") || paramsArr[i].contains("small"))
						{
							info.quality="low";
						}
					}
				}
				return info;	
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}

		return info;
	}
}
