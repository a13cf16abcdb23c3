/*
 * Reason is required, and imageId defaults to null when no image is given.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class ReportRequestApiModel(
    @q26("reason") val reason: Int,
    @q26("imageId") val imageId: Long? = null
)
