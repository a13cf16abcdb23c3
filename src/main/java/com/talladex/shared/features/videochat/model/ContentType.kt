@file:JvmName("VideoChatMessagesRepositoryKt")

package com.talladex.shared.features.videochat.model

import com.vdurmont.emoji.EmojiParser

fun getContentType(string: String): ChatMessage.ContentType {
    // Strips all but letters, digits, punctuation and separators; if nothing remains and emoji are
    // found, the text is emoji only.
    val trimmedText = string.replace(EMOJI_CHARS_REGEX, "").trim { it <= ' ' }
    val allEmoji = trimmedText.isEmpty()

    return if (allEmoji) {
        val emojiCount = EmojiParser.extractEmojis(string).size
        // Empty or symbol-only input finds zero emoji and stays plain text.
        if (emojiCount == 0) ChatMessage.ContentType.MIXED_TEXT
        else if (emojiCount <= 3) ChatMessage.ContentType.EMOJI_BIG
        else ChatMessage.ContentType.EMOJI_SMALL
    } else ChatMessage.ContentType.MIXED_TEXT
}

private val EMOJI_CHARS_REGEX = Regex("[^\\p{L}\\p{N}\\p{P}\\p{Z}]")
