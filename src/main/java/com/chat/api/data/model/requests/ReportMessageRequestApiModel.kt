/*
 * Pairs an integer reason code with the long id of the reported message.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class ReportMessageRequestApiModel(
    @q26("reason") val reason: Int,
    @q26("message_id") val messageId: Long
)
