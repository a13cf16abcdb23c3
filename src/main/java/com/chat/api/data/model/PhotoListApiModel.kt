/*
 * Photo list whose photosCount defaults to zero when not supplied.
 */
package com.chat.api.data.model

import unnamed.JsonName

data class PhotoListApiModel(
    @JsonName("photos")
    val photos: List<PhotoApiModel>,
    @JsonName("photosCount")
    val photosCount: Int = 0
)
