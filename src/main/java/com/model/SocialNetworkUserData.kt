package com.model

/** The current user's profile data that SocialNetworkCurrentUser keeps: the premium state and the relation counts. */
data class SocialNetworkUserData(
    val premium: Boolean = false,
    val friendsCount: Int = 0,
    val subscribersCount: Int = 0
)
