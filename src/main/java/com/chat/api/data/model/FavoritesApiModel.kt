/*
 * Pairs a favorites user list with its required, non-null meta object.
 */
package com.chat.api.data.model

import unnamed.JsonName

data class FavoritesApiModel(
    @JsonName("favorites")
    val favorites: List<SocialNetworkUserApiModel>,
    @JsonName("meta")
    val meta: UserListMetaApiModel
)
