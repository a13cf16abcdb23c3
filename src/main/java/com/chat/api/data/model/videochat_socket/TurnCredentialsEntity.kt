package com.chat.api.data.model.videochat_socket

import unnamed.JsonName

// Turn credentials
data class TurnCredentialsEntity(
	@JsonName("User") val user: String? = null,
	@JsonName("Password") val password: String? = null
)
