/*
 * A Gson model of a ban record, read from capitalized JSON keys such as BanId and ExpiresAt.
 */
package com.talladex.shared.features.ban.data

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. A reader that
 * builds the object through it keeps these defaults for absent keys; for example, country stays
 * ZZ.
 */
@StabilityInferred(parameters = 1)
data class BanData(
    @SerializedName("BanId")
    val banID: Long = 0,
    @SerializedName("Country")
    private val country: String = "ZZ",
    @SerializedName("Reason")
    val reason: Int = 0,
    @SerializedName("Picture")
    val picture: String? = null,
    @SerializedName("Quote")
    val quote: String = "",
    @SerializedName("ExpiresAt")
    private val expiresAt: String? = null,
    @SerializedName("Duration")
    val duration: Long = 0,
    @SerializedName("BanPicDeleted")
    val isImageDeleted: Boolean = false
)
