package com.chat.api.data.model.social_socket

import com.google.gson.annotations.SerializedName

/** A deleted conversation: {action:"deleted",type:"conversation",data:{interlocutorIds:[...]}}. */
data class SocketConversationDelete(@SerializedName("data") val data: Data?) {
    data class Data(@SerializedName("interlocutorIds") val interlocutorIds: List<Long>?)
}
