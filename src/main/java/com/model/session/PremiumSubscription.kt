/*
 * Gson-mapped premium subscription record with its expiry string, user id and active flag.
 */
package com.model.session

import com.google.gson.annotations.SerializedName

data class PremiumSubscription(
    @SerializedName("expires_at")
    val expiresAt: String? = null,
    @SerializedName("user_id")
    val userId: Long = 0L,
    @SerializedName("active")
    val isActive: Boolean? = false
)
