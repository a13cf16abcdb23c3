/*
 * Models a social-socket read event, identifying the interlocutor and the reader by id, with every
 * field nullable.
 */
package com.chat.api.data.model.social_socket

import com.google.gson.annotations.SerializedName as JsonName

data class SocketMessageRead(
    @field:JsonName("action")
    val action: String?,
    @field:JsonName("interlocutorId")
    val interlocutorId: Long?,
    @field:JsonName("readById")
    val readById: Long?,
    @field:JsonName("type")
    val type: String?,
)
