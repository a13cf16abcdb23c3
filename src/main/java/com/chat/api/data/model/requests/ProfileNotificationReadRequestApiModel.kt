/*
 * Carries one required read flag for a profile notification read request.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class ProfileNotificationReadRequestApiModel(
    @q26("read") val read: Boolean
)
