package com.chat.api.domain.model

data class UpdateAlias(val alias: String)
