/*
 * Holds a required purchase token string and an integer origin id for a receipt request.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class AuthReceiptRequestApiModel(
    @q26("purchase_token") val purchaseToken: String,
    @q26("originId") val originId: Int
)
