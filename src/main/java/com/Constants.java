package com;

/** Keys and names shared by the older local-storage and device code. */
public class Constants {
    public static String rc4Key = "RC4_KEY_PLACEHOLDER";
    public static String rc4KeyBadWords = "RC4_BAD_WORDS_KEY_PLACEHOLDER";
    public static String ut8 = "UTF-8";
}
