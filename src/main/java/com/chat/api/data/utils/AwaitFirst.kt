package com.chat.api.data.utils

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select

/**
 * Runs all blocks at once and answers the first non-null result, cancelling the rest; null when
 * every block answers null.
 */
suspend fun <T> awaitFirstNotNull(vararg blocks: suspend () -> T?): T? = coroutineScope {
    val pending = blocks.map { async { it() } }.toMutableList()
    var answer: T? = null
    while (answer == null && pending.isNotEmpty()) {
        val (done, value) = select { pending.forEach { job -> job.onAwait { job to it } } }
        pending.remove(done)
        answer = value
    }
    pending.forEach { it.cancel() }
    answer
}
