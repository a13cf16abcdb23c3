/*
 * Hashing, random-name and span-conversion helpers. sha1 encodes the string as UTF-8 and delegates
 * to sha1Hex, which gives 40 lowercase hex characters. toAnnotatedString copies a Spannable's text
 * and re-creates some of its spans as Compose styles.
 */
package com.telnolia.tv.core.utils.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import java.security.MessageDigest

fun String.sha1(): String {
    return this.toByteArray(Charsets.UTF_8).sha1Hex()
}

fun ByteArray.sha1Hex(): String {
    // %02x on a Byte formats negative values as unsigned, so each byte yields exactly two hex
    // digits; for example, -1 gives ff.
    return MessageDigest.getInstance("SHA-1")
        .digest(this)
        .joinToString(separator = "") { "%02x".format(it) }
}

fun String.Companion.randomString(nameLength: Int): String {
    val source =
        ('a'..'z') + ('0'..'9')
    // Each of the nameLength picks draws an index below 36 (26 letters plus 10 digits), and a zero
    // or negative length gives an empty string.
    val resultList = (1..nameLength).map { kotlin.random.Random.nextInt(0, source.size) }
        .map(source::get)
    return resultList.joinToString("")
}

fun Spannable.toAnnotatedString(): AnnotatedString {
    return buildAnnotatedString {
        append(this@toAnnotatedString.toString())
        // Asking for Any returns every span over the whole text; kinds not handled below are
        // dropped.
        val spans: Array<Any> = getSpans(0, this.length, Any::class.java)
        spans.forEach { span ->
            val start = getSpanStart(span)
            val end = getSpanEnd(span)

            when (span) {
                is ForegroundColorSpan -> addStyle(
                    style = SpanStyle(color = Color(span.foregroundColor)),
                    start,
                    end
                )

                is StyleSpan -> when (span.style) {
                    // Only plain BOLD maps to a style, so ITALIC and BOLD_ITALIC spans add
                    // nothing.
                    Typeface.BOLD -> addStyle(
                        style = SpanStyle(fontWeight = FontWeight.Bold),
                        start,
                        end
                    )
                }

                is UnderlineSpan -> addStyle(
                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                    start,
                    end
                )
            }
        }
    }
}
