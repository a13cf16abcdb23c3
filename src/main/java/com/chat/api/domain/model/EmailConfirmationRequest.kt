package com.chat.api.domain.model

data class EmailConfirmationRequest(val email: String, val langCode: String)
