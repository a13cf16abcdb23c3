/*
 * Mutable Gson model that pairs a URL with a view position and a minimum version code.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class PerOriginModel(
    @SerializedName("url") var url: String = "",
    @SerializedName("viewPosition") var viewPosition: Int = -1,
    @SerializedName("minVersionCode") var minVersionCode: Int = 0
)
