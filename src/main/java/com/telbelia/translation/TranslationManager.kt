/*
 * Concrete class for the translation interfaces; translateText forwards directly to translate.
 */
package com.telbelia.translation

import java.io.IOException

class TranslationManager: TranslationApi {
    fun translateText(url: String, data:String, header: String, timeoutSeconds: Long, response: (response: String?, e: IOException?) -> Unit) {
        translate(url, data, header, timeoutSeconds, response)
    }
}
