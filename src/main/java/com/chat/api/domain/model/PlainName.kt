package com.chat.api.domain.model

data class PlainName(val name: String?)
