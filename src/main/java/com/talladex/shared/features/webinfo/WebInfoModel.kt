package com.talladex.shared.features.webinfo

import android.os.Parcelable
import com.chat.api.domain.model.NetworkURLPrefix
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can travel as the "webInfo" Intent extra. ruleCode is optional.
 */
@Parcelize
data class WebInfoModel(
    val requestPage: NetworkURLPrefix,
    val ruleCode: Int? = null
) : Parcelable
