/*
 * Pairs the users who favorited someone with the list's metadata.
 */
package com.chat.api.domain.model

data class FavoritedBy(val favoritedBy: List<SocialNetworkUser>, val meta: UserListMeta)
