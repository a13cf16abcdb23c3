package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName

data class SendMessageRequestApiModel(@SerializedName("content") val content: String, @SerializedName("request_id") val requestId: String?)
