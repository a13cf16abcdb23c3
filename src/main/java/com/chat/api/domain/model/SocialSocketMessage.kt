package com.chat.api.domain.model

/** An event of the social socket's messenger channel. */
sealed class SocialSocketMessage {
    data class Message(val message: MessageModel) : SocialSocketMessage()
    data class Read(val interlocutorId: Long, val messageId: Long) : SocialSocketMessage()
    data class ConversationDeleted(val interlocutorIds: List<Long>) : SocialSocketMessage()
    data class Delete(val isDeleted: Boolean, val messageId: Long, val isSpeaker: Boolean, val interlocutorId: Long) :
        SocialSocketMessage()
    data class Hidden(val message: MessageModel) : SocialSocketMessage()
    data class Error(val statusCode: Long, val id: Long, val message: String) : SocialSocketMessage()
    data class UnKnown(val raw: String) : SocialSocketMessage()
}
