/*
 * Starts Facebook, Google and VK sign-in on the injected externalScope and reports each outcome
 * through onSuccess and onError callbacks instead of a return value. Each flow calls
 * authRepository.logOut before signing in, and passes along the request language from
 * backendLanguage. Facebook and Google sign-in are handed to AuthRepository whole. The VK flow
 * calls NetworkRepository itself and stores the session and the user in UserSessionRepository.
 * Every failure is recorded through ErrorHelper before onError receives it.
 */
package com.telnolia.tv.features.login

import android.content.Context
import androidx.activity.ComponentActivity
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.SocialURL
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.onError
import com.chat.api.domain.model.results.onSuccess
import com.chat.api.domain.model.results.toException
import com.chat.api.domain.repository.AuthRepository
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.UserSessionRepository
import com.norneDex.LangDataSource
import com.telnolia.tv.core.utils.ErrorHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import preferences.PreferenceStore

/**
 * The coroutines run in the injected externalScope, not in the caller's scope, so a callback can
 * fire after the calling screen has finished.
 */
class LoginRepository @Inject constructor(
    @ApplicationContext val appContext: Context,
    private val networkRepository: NetworkRepository,
    private val authRepository: AuthRepository,
    private val userSessionRepository: UserSessionRepository,
    private val externalScope: CoroutineScope,
    private val prefs: PreferenceStore,
) {
    fun loginFb(
        activity: ComponentActivity,
        onSuccess: (SocialSession) -> Unit,
        onError: (NetworkError) -> Unit,
    ) {
        externalScope.launch {
            // logOut is suspended on to completion within this coroutine, so it finishes before
            // the sign-in request starts.
            authRepository.logOut()
            // Only the first element of the sign-in result, the SocialSession, is passed to the
            // caller.
            authRepository
                .signInFb(activity, externalScope, backendLanguage())
                .onSuccess { onSuccess(it.first) }
                .onError { error ->
                    ErrorHelper.recordException(error.toException())
                    onError(error)
                }
        }
    }

    fun loginGoogle(
        activity: ComponentActivity,
        onSuccess: (SocialSession) -> Unit,
        onError: (NetworkError) -> Unit,
    ) {
        externalScope.launch {
            authRepository.logOut()
            // Unlike the Facebook call, this one also passes the companion's client ID.
            authRepository
                .signInGoogle(GOOGLE_CLIENT_ID, activity, externalScope, backendLanguage())
                .onSuccess { onSuccess(it.first) }
                .onError { error ->
                    ErrorHelper.recordException(error.toException())
                    onError(error)
                }
        }
    }

    fun loginVk(
        accessToken: String,
        email: String? = null,
        idToken: String? = null,
        onSuccess: (SocialSession) -> Unit,
        onError: (NetworkError) -> Unit,
    ) {
        externalScope.launch {
            authRepository.logOut()
            val domain = SocialURL.VK.domain
            // A null email or idToken is placed in the request unchanged.
            val authRequest = AuthRequest(accessToken, 3001, email, idToken)

            networkRepository
                .loginViaSocialNetwork(domain, authRequest, backendLanguage())
                .onSuccess { session ->
                    val userId = session.userId
                    // The session is stored before the user lookup, so it stays stored even if
                    // getUserData fails and onError runs.
                    userSessionRepository.storeSocialSession(session)
                    // The user ID from the new session is turned into a string to look up the
                    // profile.
                    networkRepository.getUserData(userId.toString()).onSuccess { socialUser ->
                        userSessionRepository.storeSocialNetworkUser(socialUser)
                        // onSuccess is called only after both the session and the user are stored,
                        // and it gets the session.
                        onSuccess(session)
                    }.onError { error ->
                        ErrorHelper.recordException(error.toException())
                        onError(error)
                    }
                }.onError { error ->
                    ErrorHelper.recordException(error.toException())
                    onError(error)
                }
        }
    }

    // The interface language as the server's requests name it, e.g. "zh_TW" becomes "cn-tw".
    private fun backendLanguage() = LangDataSource.shared().getNewFormatForRequest(prefs.current().value.langCode)

    companion object {
        private const val GOOGLE_CLIENT_ID =
            "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"
    }
}
