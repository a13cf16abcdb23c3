/*
 * Holds translation limits, defaulting to 8 for maxWordsToTrans and 40 for maxLenStrToTrans, plus
 * an optional list of disabled countries.
 */
package com.talladex.shared.features.videochat.model

data class TranslationSettingsModel(
    var maxWordsToTrans: Int = 8,
    var maxLenStrToTrans: Int = 40,
    var disabledCountriesForTranslate: Array<String>? = null
)
