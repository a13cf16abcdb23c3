package com.chat.api.domain.model

data class OpenCity(val osmId: String?, val name: String?)
