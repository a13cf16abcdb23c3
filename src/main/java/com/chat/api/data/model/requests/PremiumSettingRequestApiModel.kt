/*
 * Both premium flags default to null, so a caller can set either one alone.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class PremiumSettingRequestApiModel(
    @q26("display_badge") val displayBadge: Boolean? = null,
    @q26("promote") val promote: Boolean? = null,
)
