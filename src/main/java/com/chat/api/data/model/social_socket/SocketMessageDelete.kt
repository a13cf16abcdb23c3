package com.chat.api.data.model.social_socket

import com.google.gson.annotations.SerializedName

/** A deleted message: {action:"deleted",record:{id,deleted,isNew,senderId}}. */
data class SocketMessageDelete(@SerializedName("record") val record: Record?) {
    data class Record(
        @SerializedName("id") val id: Long?,
        @SerializedName("deleted") val deleted: Boolean?,
        @SerializedName("isNew") val isNew: Boolean?,
        @SerializedName("senderId") val senderId: Long?
    )
}
