package com.chat.api.domain.model.results

sealed class NetworkError(open val message: String,open val code: Int?): Error {

    data class BadRequest(override val message: String, override val code: Int): NetworkError(message, code)
    data class Unauthorized(override val message: String, override val code: Int): NetworkError(message, code)
    data class Forbidden(override val message: String, override val code: Int): NetworkError(message, code)
    data class ConnectivityIssue(override val message: String): NetworkError(message, null)
    data class ServerError(override val message: String, override val code: Int): NetworkError(message, code)
    data class Unknown(override val message: String, override val code: Int? = null): NetworkError(message, code)
    data class SocialLoginError(override val message: String, val cause: Throwable?): NetworkError(message, null)
    data object EmptyResponse: NetworkError("", null)
    data class Timeout(override val message: String): NetworkError(message, null)
    data class ClientError(override val message: String, override val code: Int): NetworkError(message, code)
    data class Cancelled(override val message: String): NetworkError(message, null)

}

private const val HTTP_UNAUTHORIZED = 401
private const val HTTP_FORBIDDEN = 403
/**
 * In this file, 422 counts as missing auth, along with 401 and 403.
 */
private const val HTTP_UNPROCESSABLE_CONTENT = 422

/**
 * This is true for Unauthorized and Forbidden by type. It is also true for any variant whose code
 * is 401, 403 or 422, such as BadRequest with code 422 or Unknown with code 401. Variants with a
 * null code match only by type.
 */
fun NetworkError.isAuthMissing(): Boolean {
    return this is NetworkError.Unauthorized ||
        this is NetworkError.Forbidden ||
        this.code == HTTP_UNAUTHORIZED ||
        this.code == HTTP_FORBIDDEN ||
        this.code == HTTP_UNPROCESSABLE_CONTENT
}
