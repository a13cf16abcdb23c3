package com.chat.api.domain.model

data class UpdateFcmRequest(val token: String, val userId: Long, val version: String, val originId: Int)
