/*
 * Error reply holding a nullable message and a nullable map from keys to message lists.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class GeneralError2ApiModel(
    @JsonName("message")
    val message: String?,
    @JsonName("errors")
    val errors: Map<String, List<String>>?
)
