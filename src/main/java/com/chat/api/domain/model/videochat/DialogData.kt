/*
 * Immutable-by-default data holder for video chat dialog settings; only translate and language are
 * var, so they alone can change after construction.
 */
package com.chat.api.domain.model.videochat

/**
 * Defaults: translation off, language "en", extmapAllowMixed true; every other field starts null.
 */
data class DialogData(
    var translate: Boolean = false,
    var language: String = "en",
    val preview: String? = null,
    val user: DialogUser? = null,
    val extmapAllowMixed: Boolean = true,
    val quality: String? = null,
    val codecs: List<String>? = null,
    val decoders: List<String>? = null,
    val view: DialogView? = null,
)
