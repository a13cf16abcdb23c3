/*
 * Writes a downloaded page to the cache file under its page key. The cache type decides whether
 * the language code is passed along or null is passed instead.
 */
package com.chat.api.data.repository

internal fun NetworkRepositoryImpl.saveWebPageToCache(
    cache: WebCacheType,
    languageCode: String,
    page: String,
    document: String,
) {
    // The language code only becomes part of the cache entry when the cache type asks for it.
    val code = when (cache) {
        WebCacheType.ENABLED_WITH_LANGUAGE_CODE -> languageCode
        else -> null
    }
    saveToCacheFile(contentKey = page, value = document, languageCode = code)
}
