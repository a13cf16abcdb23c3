package com.chat.api.domain.model

/**
 * A user profile of the social network, with the current user's relations to it.
 */
data class SocialNetworkUser(
    val id: Long = -1,
    val alias: String? = null,
    val firstName: String? = null,
    val sex: String? = null,
    val country: String? = null,
    val about: String? = null,
    val isPremium: Boolean = false,
    val relations: Relations? = null,
    val relationData: RelationData = RelationData()
) {
    data class Relations(
        val isFriend: Boolean = false,
        val isInSubscriptions: Boolean = false,
        val isInBookmarks: Boolean = false,
        val isBlocked: Boolean = false
    )

    data class RelationData(
        val isSubscriber: Boolean = false,
        val isSubscription: Boolean = false,
        val favorite: Boolean = false,
        val blocked: Boolean = false
    )
}
