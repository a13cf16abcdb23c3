/*
 * Describes the settings of one dialog: flags, language, quality, codec lists, and the nested user
 * and view entities.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Built without arguments, translate is false but extmapAllowMixed is true, and codecs and
 * decoders are null rather than empty lists.
 */
data class DialogDataEntity(
    @JsonName("translate")            val translate: Boolean = false,
    @JsonName("language")             val language: String? = null,
    @JsonName("preview")              val preview: String? = null,
    @JsonName("user")                 val user: DialogUserEntity? = null,
    @JsonName("extmap_allow_mixed")   val extmapAllowMixed: Boolean = true,
    @JsonName("quality")              val quality: String? = null,
    @JsonName("codecs")               val codecs: List<String>? = null,
    @JsonName("decoders")             val decoders: List<String>? = null,
    @JsonName("view")                 val view: DialogViewEntity? = null
)
