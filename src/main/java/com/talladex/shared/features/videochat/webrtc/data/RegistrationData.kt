/*
 * Gson maps the four non-null strings to and from the JSON keys CreatedAt, Hmac, InitalAddr and
 * UserId.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class RegistrationData(
    @SerializedName("CreatedAt")
    val createdAt: String,
    @SerializedName("Hmac")
    val hmac: String,
    @SerializedName("InitalAddr")
    val initalAddr: String,
    @SerializedName("UserId")
    val userId: String
)
