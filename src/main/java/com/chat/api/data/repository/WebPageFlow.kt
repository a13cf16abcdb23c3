/*
 * Emits web page content for one page, first from cache and then from the network. Unless caching
 * is DISABLED, non-blank cached text is emitted as CACHE content, a read exception becomes a READ
 * cache error, and a blank cache emits nothing. The network fetch then always runs: on success the
 * page is saved to the cache file and emitted as WEB content, and on failure it is emitted as a
 * WebError.
 */
package com.chat.api.data.repository

import com.chat.api.domain.model.WebWrap
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.onError
import com.chat.api.domain.model.results.onSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class WebPageFlow(
    private val cache: WebCacheType,
    private val repository: NetworkRepositoryImpl,
    private val page: String,
    private val cacheFileSuffix: String,
    private val url: String,
    private val offset: String
) {

    /**
     * The flow is cold, so each collection rereads the cache and refetches the page.
     */
    fun invoke(): Flow<WebWrap> = flow {
        if (cache != WebCacheType.DISABLED) {
            val cached = try {
                repository.readFromCacheFile(page, cacheFileSuffix)
            } catch (e: Exception) {
                emit(
                    WebWrap.CacheError(
                        NetworkError.Unknown(
                            errorMessage = e.message
                        ), WebWrap.CacheError.Type.READ
                    )
                )
                null
            }
            cached?.takeIf { it.isNotBlank() }?.let {
                emit(WebWrap.Content(it, WebWrap.Content.Type.CACHE))
            }
        }
        repository.appApi.webPage(url, offset)
            .onSuccess { unwrapped ->
                try {
                    // Runs whatever the cache type, since only the read is guarded.
                    repository.saveToCacheFile(page, cacheFileSuffix, unwrapped)
                } catch (e: Exception) {
                    // Save errors are not emitted.
                    WebWrap.CacheError(
                        NetworkError.Unknown(
                            errorMessage = e.message
                        ), WebWrap.CacheError.Type.SAVE
                    )
                }
                emit(WebWrap.Content(unwrapped, WebWrap.Content.Type.WEB))
            }
            .onError { error ->
                emit(WebWrap.WebError(error))
            }
    }

}
