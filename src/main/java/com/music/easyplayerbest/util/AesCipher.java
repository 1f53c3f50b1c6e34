package com.music.easyplayerbest.util;

/**
 * Stand-in for the project's string decoder. By the owner's rule it decodes nothing: every method
 * returns its argument unchanged, so the package check and the hidden addresses stay closed.
 */
public class AesCipher {

	public static String decrypt(String value) {
		return value;
	}

	public static String decrypt2(String value) {
		return value;
	}

	/**
	 * Same as decrypt2; callers use both spellings.
	 */
	public static String Decrypt2(String value) {
		return value;
	}
}
