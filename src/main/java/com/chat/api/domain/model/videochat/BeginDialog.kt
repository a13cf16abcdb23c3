/*
 * Describes how a dialog begins: pair ids, peer country and gender, connection options and premium
 * flags.
 */
package com.chat.api.domain.model.videochat

data class BeginDialog(
    val pairId: Long = 0L,
    val originalPairId: Long?,
    val isMaster: Boolean = false,
    val country: String = "ZZ",
    val gender: Int = 1,
    val blackFrame: Boolean = false,
    val dialogData: String?,
    val turnAddress: String?,
    val canReconnect: Boolean? = false,
    val blockUserId: String?,
    val iceBatchEnabled: Boolean = false,
    val iceCompressionEnabled: Boolean = false,
    val isPremium: Boolean = false,
    val showsVipBadge: Boolean = false
)
