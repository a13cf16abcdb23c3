package com.lanritia

import com.google.gson.annotations.SerializedName

/** A ban as the lobby's login answer gives it (its keys at the answer's top level). */
data class BanData(
    @SerializedName("BanId")
    val id: Long = 0,
    @SerializedName("Reason")
    val reason: Long = 0,
    @SerializedName("Picture")
    val picture: String? = null,
    @SerializedName("Duration")
    val duration: Long = 0,
    @SerializedName("Quote")
    val message: String? = null
)
