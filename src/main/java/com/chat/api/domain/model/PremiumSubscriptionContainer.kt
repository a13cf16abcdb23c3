/*
 * Wraps an optional PremiumSubscription, which is null by default.
 */
package com.chat.api.domain.model

data class PremiumSubscriptionContainer(
	val premiumSubscription: PremiumSubscription? = null
)
