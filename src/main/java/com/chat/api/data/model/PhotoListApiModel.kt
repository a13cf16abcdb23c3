/*
 * Photo list whose photosCount defaults to zero when not supplied.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class PhotoListApiModel(
    @JsonName("photos")
    val photos: List<PhotoApiModel>,
    @JsonName("photosCount")
    val photosCount: Int = 0
)
