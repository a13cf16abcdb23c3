/*
 * Groups a social session, its user and their relationship together.
 */
package com.chat.api.domain.model

data class LoginResultWrapper(
	val socialSession: SocialSession,
	val socialNetworkUser: SocialNetworkUser,
	val socialRelationship: UserRelationship
)
