/*
 * Holds the sdp string and its type; either may be null.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class SdpDescriptionEntity(
	@JsonName("sdp") val sdp: String?,
	@JsonName("type") val type: String?
)
