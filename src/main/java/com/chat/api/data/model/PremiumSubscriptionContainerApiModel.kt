/*
 * Holds an optional premium subscription, which defaults to null.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class PremiumSubscriptionContainerApiModel(
    @JsonName("premium_subscription")
    val premiumSubscription: PremiumSubscriptionApiModel? = null
)
