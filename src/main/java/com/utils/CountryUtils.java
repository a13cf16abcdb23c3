/*
 * Turns a two-letter country code into an emoji asset file name. It uses a lazily built static map
 * from each uppercase letter A–Z to a hex string, and the strings run in order from "1f1e6" for A
 * to "1f1ff" for Z.
 */
package com.utils;

import java.util.HashMap;

/**
 * Converts the chat and status country code to emoji.
 */
public class CountryUtils {

	private static HashMap<Character, String> alphabet;

	/**
	 * this function helps to get the EMOJI file name based on the country code or locale.
	 */
	public static String getFileNameByCode(String countryCode) {

		// The map is filled on first use, so callers need not call createEmojiAlphabet beforehand.
		if (alphabet == null)
			createEmojiAlphabet();

		// This name is returned for any code that is not exactly two characters long, and for
		// "ZZ".
		String fileName = "emoji_1f30e_svg"; 

		// A null code throws here, and only uppercase A–Z letters have entries in the map.
		if (countryCode.length() == 2 && !countryCode.equals("ZZ")){

			char c1 = countryCode.charAt(0);
			char c2 = countryCode.charAt(1);
			// For "FR", F gives "1f1eb" and R gives "1f1f7", which produces
			// "emoji_1f1eb_1f1f7_svg".
			fileName = "emoji_" + alphabet.get(c1) + "_" + alphabet.get(c2) + "_svg";
		}

		return fileName;
	}

	public static void createEmojiAlphabet() {
		alphabet = new HashMap<Character, String>();

		alphabet.put('A', "1f1e6");
		alphabet.put('B', "1f1e7");
		alphabet.put('C', "1f1e8");
		alphabet.put('D', "1f1e9");
		alphabet.put('E', "1f1ea");

		alphabet.put('F', "1f1eb");
		alphabet.put('G', "1f1ec");
		alphabet.put('H', "1f1ed");
		alphabet.put('I', "1f1ee");
		alphabet.put('J', "1f1ef");

		alphabet.put('K', "1f1f0");
		alphabet.put('L', "1f1f1");
		alphabet.put('M', "1f1f2");
		alphabet.put('N', "1f1f3");
		alphabet.put('O', "1f1f4");

		alphabet.put('P', "1f1f5");
		alphabet.put('Q', "1f1f6");
		alphabet.put('R', "1f1f7");
		alphabet.put('S', "1f1f8");
		alphabet.put('T', "1f1f9");

		alphabet.put('U', "1f1fa");
		alphabet.put('V', "1f1fb");
		alphabet.put('W', "1f1fc");
		alphabet.put('X', "1f1fd");
		alphabet.put('Y', "1f1fe");

		alphabet.put('Z', "1f1ff");
	}

}
