package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

/**
 * API model for social network session information
 */
data class SocialSessionApiModel(
    @JsonName("token")
    val token: String?,
    @JsonName("user_id")
    val userId: Long?,
    @JsonName("isBanned")
    val isBanned: Boolean = false,
    @JsonName("new")
    val isNew: Boolean = false,
    @JsonName("videochatDataStr")
    val videochatData: String?,
    @JsonName("require_valid_auth_provider")
    val requireValidAuthProvider: Boolean?,
    @JsonName("videochatHmac")
    val videochatHmac: String?,
    @JsonName("premium_subscription")
    val premiumSubscription: PremiumSubscriptionApiModel?,
    @JsonName("emailConfirmation")
    val emailConfirmation: EmailConfirmationApiModel?,
    @JsonName("aux_id")
    val auxId: Int = 0
)
