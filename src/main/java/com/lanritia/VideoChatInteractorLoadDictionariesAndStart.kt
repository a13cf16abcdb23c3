/*
 * Loads both dictionaries for the given version concurrently, then starts with the url.
 */
package com.lanritia

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun VideoChatInteractor.loadDictionariesAndStart(url: String, version: Int) {
    coroutineScope {
        listOf(
            async { updateOrLoadIceDictionary(version) },
            async { updateOrLoadWrdDictionary(version) },
        ).awaitAll()
    }
    // coroutineScope waits for both loads, and a failure in either cancels the other, so start is
    // reached only after both succeed.
    start(url)
}
