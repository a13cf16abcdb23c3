/*
 * Describes a graphics context in optional fields; each defaults to null, so partial reports need
 * no placeholders.
 */
package com.chat.api.domain.model.videochat

data class GlInfo(
    val api: String? = null,
    val vendor: String? = null,
    val renderer: String? = null,
    val version: String? = null,
    val glsl: String? = null,
    val extensionsHash: String? = null,
    val pending: Boolean? = null
)
