/*
 * Forwards a translation request, with its URL, data, header and limit, unchanged to translate
 * from the TranslationApi interface, and results go to the TranslationCallback.
 */
package com.telbelia.socialNetwork

import callbacks.TranslationCallback
import com.telbelia.translation.TranslationApi

internal class TranslationManager : TranslationApi {
    fun translateText(
        url: String,
        data: String,
        header: String,
        limit: Long,
        response: TranslationCallback,
    ) {
        translate(url, data, header, limit, response)
    }
}
