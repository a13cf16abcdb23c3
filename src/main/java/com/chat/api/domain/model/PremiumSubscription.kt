package com.chat.api.domain.model

data class PremiumSubscription(
    val expiresAt: String? = null,
    val userId: Long = 0L,
    val isActive: Boolean? = false,
    val displayBadge: Boolean? = null,
    val promotedUntil: String? = null,
    val recurring: Boolean? = null
)
