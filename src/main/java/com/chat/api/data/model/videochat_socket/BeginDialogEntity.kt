/*
 * Describes the start of a video-chat dialog, mapping capitalized JSON keys (and the lowercase
 * "premium") onto Kotlin fields.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Defaults apply when the constructor is called from Kotlin; originalPairId, dialogData,
 * turnAddress and blockUserId have none, so callers must pass them, even as null. canReconnect is
 * nullable yet defaults to false, and gender defaults to 1.
 */
data class BeginDialogEntity(
    @field:JsonName("PairId")
    val pairId: Long = 0L,

    @field:JsonName("OriginalPairId")
    val originalPairId: Long?,

    @field:JsonName("Master")
    val isMaster: Boolean = false,

    @field:JsonName("Country")
    val country: String? = null,

    @field:JsonName("Gender")
    val gender: Int = 1,

    @field:JsonName("BlFrame")
    val blackFrame: Boolean = false,

    @field:JsonName("DialogData")
    val dialogData: String?,

    @field:JsonName("TurnAddr")
    val turnAddress: String?,

    @field:JsonName("CanReconnect")
    val canReconnect: Boolean? = false,

    @field:JsonName("BlockId")
    val blockUserId: String?,

    @field:JsonName("BatchICE")
    val iceBatchEnabled: Boolean = false,

    @field:JsonName("Compress")
    val iceCompressionEnabled: Boolean = false,

    @field:JsonName("premium")
    val isPremium: Boolean = false,

    @field:JsonName("Vip")
    val isVip: Boolean = false,

    @field:JsonName("DisplayVipBadge")
    val displayVipBadge: Boolean = false,
)
