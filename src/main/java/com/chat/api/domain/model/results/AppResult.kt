package com.chat.api.domain.model.results

/**
 * Success holds D, and Error holds E. The bound names the top-level Error interface in full
 * because the nested Error class would otherwise shadow it.
 */
sealed interface AppResult<out D, out E: com.chat.api.domain.model.results.Error> {
    data class Success<out D, out E: com.chat.api.domain.model.results.Error>(val data: D): AppResult<D, E>
    data class Error<out E: com.chat.api.domain.model.results.Error>(val error: E): AppResult<Nothing, E>
}

/**
 * An Error is returned as is without calling transform. Its data type is Nothing, so it already
 * fits AppResult<R, E>.
 */
inline fun <R, D, E: Error> AppResult<D,E>.map(transform: (D)-> R): AppResult<R, E> {
    return when (this) {
        is AppResult.Success -> AppResult.Success(transform(data))
        is AppResult.Error -> this
    }
}

/**
 * Executes [action] with the error payload if this result is an [AppResult.Error].
 * Returns the original result unchanged.
 */
suspend fun <D, E : Error> AppResult<D, E>.onError(
    action: suspend (E) -> Unit,
): AppResult<D, E> {
    // The action may suspend. The result is returned only after the action finishes.
    if (this is AppResult.Error) {
        action(error)
    }
    return this
}

/**
 * Executes [action] with the success payload if this result is an [AppResult.Success].
 * Returns the original result unchanged.
 */
suspend fun <D, E : Error> AppResult<D, E>.onSuccess(
    action: suspend (D) -> Unit,
): AppResult<D, E> {
    // The action runs to completion before the same result is returned, so calls can be chained
    // with onError.
    if (this is AppResult.Success) {
        action(data)
    }
    return this
}
