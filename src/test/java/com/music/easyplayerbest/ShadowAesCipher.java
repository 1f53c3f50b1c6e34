package com.music.easyplayerbest;

import com.music.easyplayerbest.util.AesCipher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test-scope stand-in for the string decoder: it decodes nothing, but answers the package-check
 * string with the app's package and each hidden address, told apart by the start of its string,
 * with an address on the local TestServer. The templates carry as many %s as their callers pass.
 */
@Implements(AesCipher.class)
public class ShadowAesCipher {
	static String baseUrl;

	private static final String FEED = "hsCZveiveWUI9uNYNhFtd33aMSPqSiqWtiHln6wpKZ";
	private static final Map<String, String> ANSWERS = new LinkedHashMap<String, String>();
	static {
		ANSWERS.put("yZ4zMXhdlJc7", "com.music.easyplayerbest");
		ANSWERS.put("07dDI3di+GHf", "{base}/suggest?q=%s");
		ANSWERS.put(FEED + "cZ8", "{base}/search/videos?q=%s&start=%s&max=%s");
		ANSWERS.put(FEED + "d3c", "{base}/playlist/videos?id=%s&start=%s&max=%s");
		ANSWERS.put(FEED + "elf", "{base}/channel/videos?id=%s&start=%s&max=%s");
		ANSWERS.put(FEED + "cXH", "{base}/search/playlists?q=%s&start=%s&max=%s");
		ANSWERS.put(FEED + "ez5", "{base}/channel/playlists?id=%s&start=%s&max=%s");
		ANSWERS.put(FEED + "cIG", "{base}/search/channels?q=%s&start=%s&max=%s");
		ANSWERS.put("3NjVPYkYyzEZ", "{base}/watch?v=%s");
		ANSWERS.put("1zc/BWxi5w7T", "{base}/info?v=%s");
		ANSWERS.put("jKA6lxdINj0cmbE8ifF9qtsskYi2tJ33b8b7rzgRiUbl", "{base}/streams");
		ANSWERS.put("jKA6lxdINj0cmbE8ifF9qtsskYi2tJ33b8b7rzgRiUZ3", "{base}/streams2");
		ANSWERS.put("jKA6lxdINj0cmbE8ifF9qiTn", "{base}/lyrics?song=");
		ANSWERS.put("xhKA9kjx7O3UMERaxsEUJVItSQqbDF5TpErydQVein1", "{base}/popular");
		ANSWERS.put("xhKA9kjx7O3UMERaxsEUJVItSQqbDF5TpErydQVein2", "{base}/top?country=%s");
	}

	@Implementation
	public static String decrypt(String value) {
		for (Map.Entry<String, String> answer : ANSWERS.entrySet()) {
			if (value.startsWith(answer.getKey())) {
				return answer.getValue().replace("{base}", baseUrl);
			}
		}
		return value;
	}

	@Implementation
	public static String decrypt2(String value) {
		return decrypt(value);
	}

	@Implementation
	public static String Decrypt2(String value) {
		return decrypt(value);
	}
}
