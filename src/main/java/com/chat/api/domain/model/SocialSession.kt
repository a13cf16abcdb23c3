package com.chat.api.domain.model

/**
 * The backend session: its token, the user id (-1 while logged out) and the videochat login data.
 */
data class SocialSession(
    val token: String? = null,
    val userId: Long = -1,
    val isBanned: Boolean = false,
    val isNew: Boolean = false,
    val videochatData: String = "",
    val videochatHmac: String = "",
    val premiumSubscription: PremiumSubscription = PremiumSubscription(),
    val requireValidAuthProvider: Boolean = false,
    val emailConfirmation: EmailConfirmation? = null,
    val auxId: Int = 0
)
