/*
 * The marker type for result errors, plus conversions that turn network and data errors into plain
 * Exceptions.
 */
package com.chat.api.domain.model.results

interface Error

fun NetworkError.toException(): Exception {
    val cause = (this as? NetworkError.SocialLoginError)?.cause
    return Exception(message, cause)
}

fun DataError.toException(): Exception = Exception(message)
