package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

// Turn credentials
data class TurnCredentialsEntity(
	@JsonName("User") val user: String? = null,
	@JsonName("Password") val password: String? = null
)
