/*
 * Maps four PascalCase JSON string fields, among them UserId and Hmac, onto non-null Kotlin
 * properties through Gson.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class RegistrationData(
    @SerializedName("CreatedAt") val createdAt: String,
    @SerializedName("Hmac") val hmac: String,
    @SerializedName("InitalAddr") val initalAddr: String,
    @SerializedName("UserId") val userId: String
)
