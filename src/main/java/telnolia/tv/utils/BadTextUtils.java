/*
 * Tests a string against the static regex array badWordsRegular. On the first match, it records
 * the string in a newest-first history that is mirrored into the badWordsByUser array.
 * badWordsRegular must be filled before isBadText is called, and every pattern is compiled on each
 * call.
 */
package telnolia.tv.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BadTextUtils
{
    public static String[] badWordsRegular;
    public static ArrayList<String> badWordsByUserList = new ArrayList<String>();
    public static String[] badWordsByUser;
    final int size = 5;

    public static boolean isBadText(String text)
    {
        boolean isBad = false;

        Log.w("logapp1","isBadText start");

        for (String word: badWordsRegular)
        {
            Pattern p = Pattern.compile(word);
            Matcher m = p.matcher(text);
            if (m.find())
            {
                String ss = m.group(0);
                isBad = true;

                // The newest text goes to index 0. When the list reaches six entries, the entry at
                // index 5 is removed, so at most five texts are kept.
                badWordsByUserList.add(0, text);
                int size = badWordsByUserList.size();
                if(size == 6)
                {
                    badWordsByUserList.remove(5);
                    size--;
                }

                badWordsByUser = new String[size];
                for(int i = 0; i < size; i++)
                {
                    badWordsByUser[i] = badWordsByUserList.get(i);
                }

                Log.w("logapp1",ss);

                break;
            }
        }
        return isBad;
    }
}
