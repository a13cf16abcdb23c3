/*
 * String helpers for title-casing, the all-countries code, stripping IPv4-like text and building
 * an agreement notice. toAgreementSpannable strips the {{ and }} markers, colours all the text,
 * then highlights the marked part.
 */
package com.telnolia.tv.core.utils.extensions

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.core.content.ContextCompat
import com.telnolia.tv.R
import java.util.Locale

fun String.capitalizeWords() = this.split(" ").joinToString(" ", transform = ::capitalizeWord)

private fun capitalizeWord(word: String): CharSequence {
    val default = Locale.getDefault()
    // Only words starting with a lowercase character change, and empty pieces from repeated spaces
    // pass through unchanged.
    return if (word.isNotEmpty()
        && word[0].isLowerCase()
    ) StringBuilder().apply {
        val initialCharTitlecase = word[0].titlecaseChar()
        if (initialCharTitlecase != word[0].uppercaseChar()) {
            append(initialCharTitlecase)
        } else {
            append(word.substring(0, 1).uppercase(default))
        }
        append(word.substring(1))
    }.toString() else word
}

fun String.isAllCountryCode(): Boolean = this == "ZZ" || this == "zz" || this == ""

fun String.removeIpv4Domains(): String {
    val regex = "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b".toRegex()
    return this.replace(regex, "")
}

// Text between "{{" and "}}" is highlighted; the markers themselves are removed.
fun String.toAgreementSpannable(context: Context): SpannableString {
    // startIndexBold holds the position of the closing marker and endIndexBold that of the opening
    // one, both measured in the original text.
    val startIndexBold = this.indexOf("}}")
    val endIndexBold = this.indexOf("{{")
    val newText = this.replace("}}", "").replace("{{", "")
    val spannableString = SpannableString(newText)
    spannableString.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_black)),
        0, newText.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    // Removing the two-character opening marker shifts the closing one left by 2. For "a {{b}} c",
    // the indices 2 and 5 give the span 2 until 3, which covers b.
    if (endIndexBold in 0..<startIndexBold) {
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.button_blue)),
            endIndexBold, startIndexBold - 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            endIndexBold, startIndexBold - 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            UnderlineSpan(),
            endIndexBold, startIndexBold - 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return spannableString
}
