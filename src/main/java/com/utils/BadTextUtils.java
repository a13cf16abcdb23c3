package com.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BadTextUtils {

    public static String[] badWordsRegular;
    public static String[] badWordsByUser;

    public static ArrayList<String> badWordsByUserList = new ArrayList<>();
    final int size = 5;

    public static boolean isBadText(String text) {
        
        boolean isFound = false;
        Log.d("logapp1", "isBadText start");
        for (String word : badWordsRegular) {
            Pattern pattern = Pattern.compile(word);

            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                String result = matcher.group(0);
                badWordsByUserList.add(0, text);
                int size = badWordsByUserList.size();
                if (size == 6) {
                    badWordsByUserList.remove(5);
                    size = 5;
                }
                badWordsByUser = new String[size];
                for (int i = 0; i < size; i++) {
                    badWordsByUser[i] = badWordsByUserList.get(i);
                }

                Log.d("logapp1", result);
                isFound = true;
                break;
            }

        }
        return isFound;
    }

}
