/*
 * Lists subscription users; meta is mutable and may be set later.
 */
package com.chat.api.domain.model

data class Subscriptions(
	val subscriptions: List<SocialNetworkUser>,
	var meta: UserListMeta? = null
)
