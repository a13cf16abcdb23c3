package com.chat.api.domain.model

/** An event of the social socket's settings channel. */
sealed class SocialSocketSettings {
    object EmailConfirmed : SocialSocketSettings()
    data class UnKnown(val raw: String) : SocialSocketSettings()
}
