/*
 * Profile details of a dialog participant, all optional.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

/**
 * age is a nullable Int, so an unknown age stays null rather than zero.
 */
data class DialogUserEntity(
    @JsonName("firstName")   val firstName: String? = null,
    @JsonName("age")         val age: Int? = null,
    @JsonName("sex")         val sex: String? = null,
    @JsonName("country")     val country: String? = null,
    @JsonName("city")        val city: String? = null,
)
