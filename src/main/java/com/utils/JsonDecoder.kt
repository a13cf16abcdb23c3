/*
 * Serializes values to JSON with a fresh Gson per call, leaving HTML-sensitive characters such as
 * < and & unescaped. The Map overload is chosen for arguments statically typed as Map<String,
 * Any>.
 */
package com.utils

import com.google.gson.GsonBuilder

object JsonDecoder {

    fun decodeWithoutHTMLEscaping(map: Map<String, Any>): String {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.disableHtmlEscaping()
        return gsonBuilder.create().toJson(map)
    }

    fun decodeWithoutHTMLEscaping(value: Any): String {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.disableHtmlEscaping()
        return gsonBuilder.create().toJson(value)
    }

}
