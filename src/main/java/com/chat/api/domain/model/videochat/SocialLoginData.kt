package com.chat.api.domain.model.videochat

import com.google.gson.annotations.SerializedName

/**
 * The social session's video-chat data and its server signature (SocialSession.videochatData and
 * videochatHmac), which the lobby login carries so the server can tie the social user to the chat.
 */
data class SocialLoginData(
    @SerializedName("VideochatData") val videochatData: String,
    @SerializedName("VideochatHmac") val videochatHmac: String
)
