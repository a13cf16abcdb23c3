/*
 * Holds an optional premium subscription, which defaults to null.
 */
package com.chat.api.data.model

import unnamed.JsonName

data class PremiumSubscriptionContainerApiModel(
    @JsonName("premium_subscription")
    val premiumSubscription: PremiumSubscriptionApiModel? = null
)
