/*
 * Formats display strings: capitalizes each space-separated word, detects the catch-all country
 * code, strips dotted IPv4 addresses and turns text with one {{...}} marker into a styled
 * spannable.
 */
package com.utils.extensions

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

import androidx.core.content.ContextCompat
import telnolia.tv.R

import java.util.Locale

fun String.capitalizeWords(): String {
	return split(" ")
		.joinToString(" ", transform = ::capitalizeFirstLetter)
}

fun String.isAllCountryCode():Boolean {
	// Case must match fully, so "Zz" returns false.
	return this == "ZZ" || this == "zz"||this==""
}
fun String.removeIpv4Domains() :String{
	
	val ipv4Pattern = "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b".toPattern()
	val matcher = ipv4Pattern.matcher(this)
	return	matcher.replaceAll("")


}

private fun capitalizeFirstLetter(word: String): String {
	val locale = Locale.getDefault()
	if (word.isNotEmpty()) {
		val firstChar = word[0]

		if (Character.isLowerCase(firstChar)) {
			return buildString {
				val titleCaseChar = Character.toTitleCase(firstChar)
				// Title case differs from upper case only for letters such as 'ǆ'; otherwise the
				// locale-aware uppercase of the first letter is used.
				if (titleCaseChar != Character.toUpperCase(firstChar)) {
					append(titleCaseChar)
				} else {
					append(word.substring(0, 1).uppercase(locale))
				}
				append(word.substring(1))
			}
		}
	}

	return word
}

fun String.toAgreementSpannable(context: Context): SpannableString {
	// Only the first {{ and the first }} are found, and both indexes refer to the text before the
	// markers are removed.
	val boldStart = indexOf("{{")
	var boldEnd = indexOf("}}")

	val processedText = this
		.replace("}}", "")
		.replace("{{", "")

	val spannable = SpannableString(processedText)

	spannable.setSpan(
		ForegroundColorSpan(
			ContextCompat.getColor(context, R.color.color_6F6F78)
		),
		0,
		processedText.length,
		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
	)

	if (boldStart >= 0 && boldStart < boldEnd) {
		// Dropping "{{" shifts the end left by 2: "a{{bc}}d" gives start 1 and end 5→3, styling
		// "bc" in "abcd".
		boldEnd -= 2

		spannable.setSpan(
			ForegroundColorSpan(
				ContextCompat.getColor(context, R.color.color_3969DF)
			),
			boldStart,
			boldEnd,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)

		spannable.setSpan(
			StyleSpan(Typeface.BOLD),
			boldStart,
			boldEnd,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)

		spannable.setSpan(
			UnderlineSpan(),
			boldStart,
			boldEnd,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
	}

	return spannable
}
