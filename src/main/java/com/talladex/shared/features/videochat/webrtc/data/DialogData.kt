/*
 * Gson-mapped dialog settings: a mutable translate flag and language defaulting to off and "en",
 * an optional preview and user, and an extmap flag defaulting to true.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class DialogData(
    @SerializedName("translate")
    var translate: Boolean = false,
    @SerializedName("language")
    var language: String = "en",
    @SerializedName("preview")
    val preview: String? = null,
    @SerializedName("user")
    val user: DialogUser? = null,
    @SerializedName("extmap_allow_mixed")
    val extmapAllowMixed: Boolean = true
)
