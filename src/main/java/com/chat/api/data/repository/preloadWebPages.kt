/*
 * Downloads several web pages concurrently through fetchWebPage, so each successful page is also
 * cached. The results come back in input order, one per page.
 */
package com.chat.api.data.repository

import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.utils.getTimeZoneOffset
import java.util.Calendar
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun NetworkRepositoryImpl.preloadWebPages(
    pages: List<String>,
    languageCode: String,
    cache: WebCacheType,
): List<AppResult<String, NetworkError>> = coroutineScope {
    // The config values and the offset are read once, so every page request shares the same base
    // URL, origin id and offset.
    val appId = NetworkRepository.networkConfig.value.originId
    val webPagesUrl: String = NetworkRepository.networkConfig.value.pagesUrl
    val offset: String = Calendar.getInstance().getTimeZoneOffset().toString()
    val requests = pages.map { page ->
        async {
            // The base URL is joined without a separator: for page "terms" and code "en" this
            // gives pagesUrl + "terms/" + originId + "/en.html".
            val url = "$webPagesUrl${page}/$appId/${languageCode}.html"
            fetchWebPage(
                url = url,
                offset = offset,
                cache = cache,
                languageCode = languageCode,
                page = page,
            )
        }
    }
    // An empty page list returns at once without calling awaitAll.
    return@coroutineScope if (requests.isEmpty()) emptyList() else requests.awaitAll()
}
