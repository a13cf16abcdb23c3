package com.chat.api.domain.model

/** A user or photo search: paging, age range, name, sex, country, city and language. */
data class SearchModel(
    val offset: Int = 0,
    val limit: Int = 20,
    val maxAge: Int = 0,
    val minAge: Int = 0,
    val name: String? = null,
    val sex: String = "",
    val country: String = "",
    val city: OpenCity? = null,
    val language: String? = null
)
