/*
 * Models a social-socket event carrying a message record for an interlocutor, with each field
 * bound to a JSON key by annotation.
 */
package com.chat.api.data.model.social_socket

import com.chat.api.data.model.MessageApiModel
import com.google.gson.annotations.SerializedName as JsonName

data class SocketMessage(
    @field:JsonName("action")
    val action: String?,
    @field:JsonName("interlocutorId")
    val interlocutorId: Long?,
    @field:JsonName("record")
    val record: MessageApiModel?,
    @field:JsonName("type")
    val type: String?
)
