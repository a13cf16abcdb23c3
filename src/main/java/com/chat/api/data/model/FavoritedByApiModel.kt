/*
 * Pairs the users under favorited_by with their required list meta object.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class FavoritedByApiModel(
    @JsonName("favorited_by")
    val favoritedBy: List<SocialNetworkUserApiModel>,
    @JsonName("meta")
    val meta: UserListMetaApiModel
)
