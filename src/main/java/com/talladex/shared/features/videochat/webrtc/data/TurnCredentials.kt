/*
 * TURN user name and password, keyed User and Password, both nullable and null by default.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class TurnCredentials(
    @SerializedName("User")
    val user: String? = null,
    @SerializedName("Password")
    val password: String? = null
)
