/*
 * Carries a purchase token and an integer origin id for receipt authentication.
 */
package com.chat.api.domain.model

data class AuthReceiptRequest(
    val purchaseToken: String,
    val originId: Int,
)
