package com.chat.api.domain.model

data class SocialUserCountry(val id: String, val alias: String?, val showInSearch: Boolean, val position: Int)
