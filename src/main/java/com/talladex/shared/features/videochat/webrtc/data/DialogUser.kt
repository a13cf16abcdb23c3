/*
 * Gson-mapped profile of a dialog user; every field is nullable and defaults to null, so absent
 * JSON keys leave it unset.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class DialogUser(
    @SerializedName("firstName")
    val firstName: String? = null,
    @SerializedName("age")
    val age: Int? = null,
    @SerializedName("sex")
    val sex: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("city")
    val city: String? = null
)
