/*
 * Holds three Gson-mapped flags; only the detailed connection-error flag defaults to on.
 */
package com.talladex.shared.features.videochat.model

import com.google.gson.annotations.SerializedName

/**
 * The third flag reads the JSON key "isUseVolleyLoginFallbackv3", so renaming the property keeps
 * parsing intact but changing that key does not.
 */
data class ErrorSpawnModel(
    @SerializedName("isShowDetailedConnectionError") var isShowDetailedConnectionError: Boolean = true,
    @SerializedName("isLogElasticEnabled") var isLogElasticEnabled: Boolean = false,
    @SerializedName("isUseVolleyLoginFallbackv3") var isUseVolleyLoginFallback: Boolean = false,
)
