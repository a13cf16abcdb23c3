/*
 * Runs social sign-in for three providers on an injected coroutine scope and reports each outcome
 * through caller-supplied callbacks instead of return values. Every flow first logs out, then
 * converts the stored language code to the backend format, then signs in. Each failure is recorded
 * through ErrorHelper before the error callback runs. Facebook and Google sign-in are handled
 * entirely by AuthRepository, while the VK flow posts a token it was given, stores the session and
 * fetches the user profile before reporting success.
 */
package com.telbelia.socialNetwork.apiWorkers

import android.content.Context
import androidx.activity.ComponentActivity
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.SocialURL
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.onError
import com.chat.api.domain.model.results.onSuccess
import com.chat.api.domain.model.results.toException
import com.chat.api.domain.repository.AuthRepository
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.UserSessionRepository
import com.syvitra.SharedPreferencesManager
import com.utils.ErrorHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoginRepository(
    val appContext: Context,
    private val networkRepository: NetworkRepository,
    private val authRepository: AuthRepository,
    private val userSessionRepository: UserSessionRepository,
    private val externalScope: CoroutineScope,
    private val prefs: SharedPreferencesManager
) {

    companion object {
        private const val GOOGLE_CLIENT_ID =
            "GOOGLE_CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com"
    }

    fun loginFb(
        activity: ComponentActivity,
        onSuccess: (SocialSession) -> Unit,
        onError: (NetworkError) -> Unit
    ) {
        // launch returns at once, so the caller learns the result only through the callbacks,
        // which run in externalScope's context.
        externalScope.launch {
            // Logging out first means any existing session is dropped before a new sign-in starts.
            authRepository.logOut()
            val backendLang = prefs.currentLang.langCodeToBackendFormat()
            // The success payload is destructured and only its second component is passed to
            // onSuccess.
            authRepository.signInFb(activity, externalScope, backendLang)
                .onSuccess { (_, data) -> onSuccess(data) }
                .onError {
                    ErrorHelper.recordException(it.toException())
                    onError(it)
                }
        }
    }

    fun loginGoogle(
        activity: ComponentActivity,
        onSuccess: (SocialSession) -> Unit,
        onError: (NetworkError) -> Unit
    ) {
        externalScope.launch {
            authRepository.logOut()
            val backendLang = prefs.currentLang.langCodeToBackendFormat()
            authRepository.signInGoogle(GOOGLE_CLIENT_ID, activity, externalScope, backendLang)
                .onSuccess { (_, data) -> onSuccess(data) }
                .onError {
                    ErrorHelper.recordException(it.toException())
                    onError(it) }
        }
    }

    fun loginVk(
        token: String,
        email: String? = null,
        idToken: String? = null,
        onSuccess: (SocialSession) -> Unit,
        onError: (NetworkError) -> Unit
    ) {
        externalScope.launch {
            authRepository.logOut()
            val domain = SocialURL.VK.domain
            val backendLang = prefs.currentLang.langCodeToBackendFormat()
            // email and idToken default to null and are forwarded unchanged.
            val authRequest = AuthRequest(token, 3001, email, idToken)

            networkRepository.loginViaSocialNetwork(domain, authRequest, backendLang)
                .onSuccess { session ->
                    val userId = session.userId
                    // The session is stored before the profile is fetched, so it stays stored even
                    // when getUserData fails and onError is called.
                    userSessionRepository.storeSocialSession(session)
                    networkRepository
                        .getUserData(userId.toString())
                        .onSuccess { user ->
                            userSessionRepository.storeSocialNetworkUser(user)
                            // onSuccess runs only after both the login and the profile fetch
                            // succeed.
                            onSuccess(session)
                        }
                        .onError {
                            ErrorHelper.recordException(it.toException())
                            onError(it)
                        }
                }
                .onError {
                    // A login failure skips the profile fetch entirely.
                    ErrorHelper.recordException(it.toException())
                    onError(it)
                }
        }
    }
}
