package com.chat.api.domain.model

/** An event of the social socket's notifier channel: another user's action on this one. */
sealed class SocialSocketNotification {
    enum class Action { FAVORITED, SUBSCRIBED, FRIENDED, UNFAVORITED, UNSUBSCRIBED, UNFRIENDED }

    data class Received(val action: Action) : SocialSocketNotification()
    data class UnKnown(val raw: String) : SocialSocketNotification()
}
