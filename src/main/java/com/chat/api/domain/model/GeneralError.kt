package com.chat.api.domain.model

data class GeneralError(val error: String?)
