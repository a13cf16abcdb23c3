/*
 * Downloads one web page through the app API and, only when the download succeeds, writes the
 * returned document to the cache. The same result is then handed back to the caller.
 */
package com.chat.api.data.repository

import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.onSuccess

internal suspend fun NetworkRepositoryImpl.fetchWebPage(
    url: String,
    offset: String,
    cache: WebCacheType,
    languageCode: String,
    page: String,
): AppResult<String, NetworkError> =
    appApi
        .webPage(url = url, tzoffset = offset)
        .onSuccess { document ->
            saveWebPageToCache(
                cache = cache,
                languageCode = languageCode,
                page = page,
                document = document,
            )
        }
