/*
 * Gson wrapper holding an optional premium subscription under the premium_subscription key.
 */
package com.model.session

import com.google.gson.annotations.SerializedName

data class PremiumSubscriptionContainer(
    @SerializedName("premium_subscription")
    val premiumSubscription: PremiumSubscription? = null
)
