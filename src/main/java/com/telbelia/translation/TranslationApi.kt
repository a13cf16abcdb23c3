/*
 * Adds a default translate method that passes its arguments unchanged to the inherited
 * makeRequest.
 */
package com.telbelia.translation

import java.io.IOException

interface TranslationApi: TranslationAPIHandler
{
    fun translate(
        url: String,
        data: String,
        header: String,
        timeoutSeconds: Long,
        response: (response: String?, e: IOException?) -> Unit)
    {
        makeRequest(url, data, header, timeoutSeconds, response)
    }
}
