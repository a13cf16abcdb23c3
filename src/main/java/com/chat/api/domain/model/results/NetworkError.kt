/*
 * Models network failures as a sealed hierarchy in which every case carries a message and a code,
 * used as the error side of AppResult. Most HTTP cases take the status from the caller, while
 * connectivity, timeout and cancellation cases fix it at 0. SocialLoginError cases build their
 * message from fixed text or the provider's message and keep the source and cause. isAuthMissing
 * classifies any case by its type or by its code.
 */
package com.chat.api.domain.model.results

import com.chat.api.domain.model.GoogleServicesAvailability

/**
 * code is the HTTP status, or 0 where there is none.
 */
sealed class NetworkError(open val message: String,open val code: Int): Error {

    data class BadRequest(override val message: String, override val code: Int): NetworkError(message, code)
    data class Unauthorized(override val message: String, override val code: Int): NetworkError(message, code)
    data class Forbidden(override val message: String, override val code: Int): NetworkError(message, code)
    /**
     * The code is fixed at 0, so isAuthMissing never treats a connectivity failure as missing
     * auth.
     */
    data class ConnectivityIssue(override val message: String): NetworkError(message, 0)
    data class ServerError(override val message: String, override val code: Int): NetworkError(message, code)
    /**
     * The code defaults to 0 but may carry any status, and an Unknown with 401 still counts as
     * auth-missing.
     */
    data class Unknown(override val message: String, override val code: Int = 0): NetworkError(message, code)
    data class Generic(override val message: String): NetworkError(message, 0)
    /** The server's quota for the call is used up (HTTP 429). */
    data class TooManyRequests(override val message: String, override val code: Int = 429): NetworkError(message, code)

    /**
     * A sign-in provider's failure: source names the provider step, cause is the provider's
     * exception.
     */
    sealed class SocialLoginError(
        message: String?,
        code: Int,
        val source: ErrorSource?,
        val cause: Throwable?
    ): NetworkError(message.orEmpty(), code) {
        /**
         * The message is errorMessage if given, else the throwable's message, else "" through
         * orEmpty; for example, Failed(error = Exception("boom")) has the message "boom".
         */
        class Failed(errorCode: Int = 0, errorMessage: String? = null, errorSource: ErrorSource? = null, error: Throwable? = null) :
            SocialLoginError(errorMessage ?: error?.message, errorCode, errorSource, error)
        class Cancelled(errorCode: Int = 0, errorSource: ErrorSource? = null, error: Throwable? = null) :
            SocialLoginError("Cancelled", errorCode, errorSource, error)
        class NoGoogleAccount(errorCode: Int = 0, errorSource: ErrorSource? = null, error: Throwable? = null) :
            SocialLoginError("No Google account", errorCode, errorSource, error)
        class NoAccessToken(errorSource: ErrorSource? = null) :
            SocialLoginError("No access token", 0, errorSource, null)
        /**
         * Unlike Failed, this falls back to "" rather than to the cause's message.
         */
        class CredentialError(errorMessage: String? = null, errorSource: ErrorSource? = null, error: Throwable? = null) :
            SocialLoginError(errorMessage, 0, errorSource, error)
        class TryAgainLater(errorCode: Int = 0, errorSource: ErrorSource? = null, error: Throwable? = null) :
            SocialLoginError("Try again later", errorCode, errorSource, error)
        /**
         * The code comes from availability.statusCode, and the source is always GOOGLE_IDENTITY.
         */
        class ServicesUnavailable(val availability: GoogleServicesAvailability.Unavailable) :
            SocialLoginError("Google Play services unavailable", availability.statusCode, ErrorSource.GOOGLE_IDENTITY, null)
    }
    /**
     * This is a singleton with an empty message and code 0.
     */
    data object EmptyResponse: NetworkError("", 0)
    data class Timeout(override val message: String): NetworkError(message, 0)
    data class ClientError(override val message: String, override val code: Int): NetworkError(message, code)
    /**
     * This is distinct from SocialLoginError.Cancelled, so an exhaustive when must handle both.
     */
    data class Cancelled(override val message: String): NetworkError(message, 0)

}

private const val HTTP_UNAUTHORIZED = 401
private const val HTTP_FORBIDDEN = 403
private const val HTTP_UNPROCESSABLE_CONTENT = 422

/**
 * This returns true for Unauthorized or Forbidden whatever their code, or for any case whose code
 * is 401, 403 or 422; for example, BadRequest("x", 422) gives true and ServerError("x", 500) gives
 * false.
 */
fun NetworkError.isAuthMissing(): Boolean {
    return this is NetworkError.Unauthorized ||
        this is NetworkError.Forbidden ||
        this.code == HTTP_UNAUTHORIZED ||
        this.code == HTTP_FORBIDDEN ||
        this.code == HTTP_UNPROCESSABLE_CONTENT
}
