/*
 * Sends three login-screen events to Firebase Analytics through the injected tracker. Each public
 * method builds a Bundle with a private extension that fills in that event's parameters, then logs
 * it. Every logEvent call runs inside runCatching, so any exception while building or logging is
 * dropped and the caller never sees a failure. Event names and parameter keys come from the
 * companion constants.
 */
package com.telnolia.tv.features.login

import analytics.AnalyticsTracker
import android.os.Bundle
import com.chat.api.domain.model.results.NetworkError
import javax.inject.Inject

/**
 * 1. Login Button Click
 * 2. Login Error
 * 3. Screen Open
 */
class LoginAnalytics @Inject constructor(
    private val analytics: AnalyticsTracker,
) {

    /**
     * 1. Login Button Click
     */
    fun trackLoginButtonClick(buttonType: String) {
        // The Result from runCatching is ignored, so a failed log is silent and the login flow
        // carries on as normal.
        runCatching {
            analytics.firebaseAnalytics.logEvent(LOGIN_BUTTON_CLICK, Bundle().apply {
                applyLoginButtonClick(buttonType)
            })
        }
    }

    /**
     * 2. Login Error
     */
    fun trackLoginError(method: String, error: NetworkError) {
        runCatching {
            analytics.firebaseAnalytics.logEvent(LOGIN_ERROR, Bundle().apply {
                applyLoginError(error, method)
            })
        }
    }

    /**
     * 3. Screen Open
     */
    fun trackScreenOpened() {
        runCatching {
            analytics.firebaseAnalytics.logEvent(SCREEN_OPEN, Bundle().apply {
                applyScreenOpened()
            })
        }
    }

    private fun Bundle.applyLoginButtonClick(buttonType: String) {
        putString(BUTTON_TYPE, buttonType)
    }
    private fun Bundle.applyLoginError(error: NetworkError, method: String) {
        // The safe cast gives null for any error that is not a SocialLoginError, so the source and
        // exception-class keys below are added only for social login errors.
        val socialError = error as? NetworkError.SocialLoginError

        putString(METHOD, method)
        // This stores the simple name of the error's runtime class, such as SocialLoginError,
        // rather than the declared NetworkError type.
        putString(ERROR_TYPE, error::class.java.simpleName)
        putInt(ERROR_CODE, error.code)
        // A null message leaves ERROR_MESSAGE out. A longer message keeps only its first 100
        // characters, so a 250-character message is logged as 100.
        error.message?.let {
            putString(ERROR_MESSAGE, it.take(100))
        }
        // Each optional field is added only when it is non-null, so the bundle can hold anywhere
        // from four to six keys.
        socialError?.source?.let { putString(ERROR_SOURCE, it.name) }
        socialError?.cause?.let { putString(EXCEPTION_CLASS, it::class.java.simpleName) }
    }

    private fun Bundle.applyScreenOpened() {
        putString(SCREEN_NAME, "login")
    }

    companion object {
        private const val BUTTON_TYPE = "button_type"
        private const val ERROR_CODE = "error_code"
        private const val ERROR_MESSAGE = "error_message"
        private const val ERROR_SOURCE = "error_source"
        private const val ERROR_TYPE = "error_type"
        private const val EXCEPTION_CLASS = "exception_class"
        private const val LOGIN_BUTTON_CLICK = "login_button_click"
        private const val LOGIN_ERROR = "login_error"
        private const val METHOD = "method"
        private const val SCREEN_NAME = "screen_name"
        private const val SCREEN_OPEN = "screen_open"
    }
}
