package com.talladex.shared.features.videochat.model

/** A text-chat message of the video chat; [Other] is one from the interlocutor. */
sealed interface ChatMessage {
    enum class ContentType { EMOJI_BIG, EMOJI_SMALL, MIXED_TEXT }

    data class Other(val message: String, val translation: String?, val country: String?, val type: ContentType) : ChatMessage
}
