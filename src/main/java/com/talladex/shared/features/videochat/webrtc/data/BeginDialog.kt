/*
 * Gson-mapped message for a started dialog: pair ids, master role, country and gender codes,
 * dialog data, TURN address, reconnect and block details, and flags for batched and compressed
 * ICE.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

/**
 * Defaults apply only when the constructor is called from Kotlin, and originalPairId, dialogData,
 * turnAddress and blockUserId have no default, so they must always be passed.
 */
data class BeginDialog(
    @SerializedName(value = "PairId")
    val pairId: Long = 0,
    @SerializedName(value = "OriginalPairId")
    val originalPairId: Long?,
    @SerializedName(value = "Master")
    val isMaster: Boolean = false,
    @SerializedName(value = "Country")
    val country: String = "ZZ",
    @SerializedName(value = "Gender")
    val gender: Int = 1,
    @SerializedName(value = "BlFrame")
    val blackFrame: Boolean = false,
    @SerializedName(value = "DialogData")
    val dialogData: String?,
    @SerializedName(value = "TurnAddr")
    val turnAddress: String?,
    @SerializedName(value = "CanReconnect")
    val canReconnect: Boolean? = false,
    @SerializedName(value = "BlockId")
    val blockUserId: String?,
    @SerializedName(value = "BatchICE")
    val iceBatchEnabled: Boolean = false,
    @SerializedName(value = "Compress")
    val iceCompressionEnabled: Boolean = false
)
