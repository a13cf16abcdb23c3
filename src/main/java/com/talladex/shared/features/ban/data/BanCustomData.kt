/*
 * Gson maps the unban_disabled JSON key; the flag defaults to false.
 */
package com.talladex.shared.features.ban.data

import com.google.gson.annotations.SerializedName

data class BanCustomData(
    @SerializedName("unban_disabled") val unbanDisabled: Boolean = false,
)
