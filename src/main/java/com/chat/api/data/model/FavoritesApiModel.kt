/*
 * Pairs a favorites user list with its required, non-null meta object.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class FavoritesApiModel(
    @JsonName("favorites")
    val favorites: List<SocialNetworkUserApiModel>,
    @JsonName("meta")
    val meta: UserListMetaApiModel
)
