package com.utils

import com.vdurmont.emoji.EmojiParser

import java.util.HashSet
import java.util.regex.Pattern

class EmojiUtils {
    private fun removeEmojiUsingCodepoints(input: String): String {
        return Pattern.compile(
            "[^\\p{L}\\p{N}\\p{P}\\p{Z}]",
        ).matcher(input).replaceAll("")
    }

    fun getListForEmojiViewWith(message: String): List<String> {
        val _emojis = EmojiParser.extractEmojis(message)
        // The set drops duplicates but not in the original order, so which six emojis are returned
        // is not fixed.
        val newSet = HashSet<String>(_emojis)
        _emojis.clear()
        _emojis.addAll(newSet)

        return _emojis.subList(0, _emojis.size.coerceAtMost(6))
    }

    fun isLargeText(string: String, threshold: Int): Boolean {
        val emoji = EmojiParser.extractEmojis(string)
        val noEmoji = removeEmojiUsingCodepoints(string)
        val trimmedStr = noEmoji.trim { it <= ' ' }
        // True only when nothing but emojis and whitespace remains and there are 1 to
        // threshold - 1 emojis; an empty or symbol-only string stays plain text.
        return if (emoji.isNotEmpty() && emoji.size < threshold && trimmedStr.isEmpty()) true else false
    }
}
