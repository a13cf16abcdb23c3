package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

// Video device
data class VideoDeviceEntity(
	@JsonName("label") val label: String,
	@JsonName("position") val position: Int,
	@JsonName("isActive") val isActive: Boolean
)
