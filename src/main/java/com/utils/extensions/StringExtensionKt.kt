/*
 * Provides string and span helpers: random alphanumeric strings, SHA-1 hex digests of text or
 * bytes, and conversion of an Android Spannable into a Compose AnnotatedString that keeps colour,
 * bold and underline.
 */
@file:JvmName("StringExtensionKt")

package com.utils.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import kotlin.random.Random

/**
 * Returns a random string of lowercase & digit characters.
 */
fun String.Companion.randomString(length: Int): String {
        // The pool holds 36 characters, and each position independently draws an index from 0
        // until 36. A length of 0 or less yields an empty string.
        val chars = ('a'..'z') + ('0'..'9')
        return (1..length)
                .map { Random.nextInt(0, chars.size) }
                .map { chars[it] }
                .joinToString("")
}

/**
 * Returns the SHA-1 hash of [this] string using UTF-8 encoding.
 */
fun String.sha1(): String {
        val bytes = this.toByteArray(StandardCharsets.UTF_8)
        return bytes.sha1Hex()
}

/**
 * Returns the SHA-1 hash of [this] bytes as a lowercase hexadecimal string.
 */
fun ByteArray.sha1Hex(): String =
        MessageDigest.getInstance("SHA-1").digest(this).joinToString("") {
                // Each byte becomes two lowercase hex digits, so a 20-byte SHA-1 digest gives a
                // 40-character string.
                String.format("%02x", it)
        }


fun Spannable.toAnnotatedString(): AnnotatedString {
        val styledText = AnnotatedString.Builder().apply {
                append(this@toAnnotatedString.toString())
                // Querying with Any returns every span type. Their offsets index the builder
                // directly because the whole text was appended to an empty builder.
                val allSpans = getSpans(0, length, Any::class.java)
                allSpans.forEach { span ->
                        val start = getSpanStart(span)
                        val end = getSpanEnd(span)
                        // Only these three span types are copied. Other spans are dropped, as are
                        // StyleSpans whose style is not exactly BOLD, such as BOLD_ITALIC.
                        when (span) {
                                is ForegroundColorSpan -> addStyle(SpanStyle(color = Color(span.foregroundColor)), start, end)
                                is StyleSpan -> if (span.style == Typeface.BOLD) addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                                is UnderlineSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                        }
                }
        }.toAnnotatedString()
        return styledText
}
