/*
 * Wraps the interlocutors user list, which comes with no meta object.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class InterlocutorsApiModel(
    @JsonName("interlocutors")
    val interlocutors: List<SocialNetworkUserApiModel>
)
