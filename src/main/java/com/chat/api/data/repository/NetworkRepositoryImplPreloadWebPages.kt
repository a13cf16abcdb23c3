/*
 * Runs preloadWebPagesInner inside coroutineScope, so the call returns only after every coroutine
 * launched in that scope has finished.
 */
package com.chat.api.data.repository

import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import kotlinx.coroutines.coroutineScope

private suspend inline fun NetworkRepositoryImpl.preloadWebPages(
    pages: List<String>,
    languageCode: String,
    cache: WebCacheType
): List<AppResult<String, NetworkError>> = coroutineScope {
    preloadWebPagesInner(pages, languageCode, cache)
}
