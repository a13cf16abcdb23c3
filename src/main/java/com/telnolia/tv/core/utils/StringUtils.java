/*
 * Holds static string helpers: null-safe emptiness and length checks, placeholder substitution,
 * copying to the clipboard, capitalizing the first letter, and formatting counts for the locale.
 */
package com.telnolia.tv.core.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;

import com.telnolia.tv.core.utils.extensions.ContextKt;

import java.text.NumberFormat;

public class StringUtils {

  /**
   * Throwing here blocks creating an instance, even through reflection.
   */
  private StringUtils() {
    throw new AssertionError();
  }

  public static boolean isEmpty(CharSequence str) {
    return str == null || str.length() == 0;
  }

  public static int length(CharSequence str) {
    return str == null ? 0 : str.length();
  }

  /**
   * Replaces every literal [[%s]] in base; replace does not use regex, so the brackets need no
   * escaping. base must not be null.
   */
  public static String getPermissionStringFromStrings(String base, String permissionExtra){
    return base.replace("[[%s]]", permissionExtra);
  }

  public static void copyToClipBoard(Activity activity, String content) {
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    // "label" is only the clip's description; content is the text that gets copied.
    ClipData clip = ClipData.newPlainText("label", content);
    clipboard.setPrimaryClip(clip);
  }

  /**
   * Returns null or empty input unchanged and changes only a non-uppercase letter at index 0, so
   * hello becomes Hello while 1st and Hello stay as they are.
   */
  public static String capitalizeFirstLetter(String str) {
    if (isEmpty(str)) {
      return str;
    }
    char firstChar = str.charAt(0);
    if (Character.isLetter(firstChar) && !Character.isUpperCase(firstChar)) {
      return new StringBuilder(str.length())
          .append(Character.toUpperCase(firstChar)).append(str.substring(1))
          .toString();
    }
    return str;
  }

  /**
   * Formats count with the grouping rules of the context's resolved locale, so 12345 becomes
   * 12,345 in English; no spans are attached.
   */
  public static SpannableString makeSpannableWithForOnlineTextWithCount(long count, Context context) {
    NumberFormat numberFormat = NumberFormat.getInstance(ContextKt.resolvedLocale(context));
    String text = numberFormat.format(count);
    return new SpannableString(text);
  }
}
