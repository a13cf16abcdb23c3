/*
 * Gson-mapped pair holding a certificate's issuer name and its expiry, both as strings.
 */
package com.telbelia

import com.google.gson.annotations.SerializedName

data class CertData(
    @SerializedName("issuerDN")
    val issuerDN: String,

    @SerializedName("notAfter")
    val notAfter: String
)
