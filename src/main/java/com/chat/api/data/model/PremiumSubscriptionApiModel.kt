package com.chat.api.data.model

import com.google.gson.annotations.SerializedName

data class PremiumSubscriptionApiModel(
    @SerializedName("expires_at")
    val expiresAt: String? = null,
    @SerializedName("user_id")
    val userId: Long = 0L,
    @SerializedName("active")
    val isActive: Boolean? = false,
    @SerializedName("display_badge")
    val displayBadge: Boolean? = null,
    @SerializedName("promoted_until")
    val promotedUntil: String? = null,
    @SerializedName("recurring")
    val recurring: Boolean? = null
)
