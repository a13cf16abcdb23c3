/*
 * Signs a user in through Facebook or Google, trades the provider's auth request for a server
 * session, then caches the session, user profile, limits and relationship statuses in the session
 * store. signInFb and signInGoogle run the provider sign-in on the IO dispatcher and pass the
 * resulting AuthRequest to loginViaSocialNetwork with the matching SocialURL. On success, that
 * method hands the session to downloadUserData. logOut undoes this by logging out of Facebook and
 * clearing the session store.
 */
package com.chat.api.data.repository

import androidx.activity.ComponentActivity
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.SocialLimits
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.SocialURL
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.onSuccess
import com.chat.api.domain.repository.AuthRepository
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.UserSessionRepository
import com.facebook.login.LoginManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class AuthRepositoryImpl(
    private val networkRepository: NetworkRepository,
    private val userSessionRepository: UserSessionRepository,
) : AuthRepository {
    private suspend fun downloadUserData(
        session: SocialSession
    ): AppResult<Pair<SocialSession, SocialNetworkUser>, NetworkError> {
        // The session is stored before the user request, so it stays stored even when getUserData
        // returns an error.
        userSessionRepository.storeSocialSession(session)
        return when (val userResult = networkRepository.getUserData(session.userId.toString())) {
            is AppResult.Error -> userResult

            is AppResult.Success -> {
                val user = userResult.data
                userSessionRepository.storeSocialNetworkUser(user)
                // coroutineScope waits for both downloads and discards their results, so a failed
                // limits or relationship download still yields Success. A thrown exception in
                // either one cancels the other and propagates.
                coroutineScope {
                    listOf(
                        async { fetchLimits() },
                        async { handleRelationShip() },
                    ).awaitAll()
                }
                AppResult.Success(Pair(session, user))
            }
        }
    }

    /**
     * Limits are stored only on success; on error the previously stored limits stay as they were.
     * The result is still returned to the caller.
     */
    private suspend fun fetchLimits(): AppResult<SocialLimits, NetworkError> {
        val limitsResult = networkRepository.fetchUserLimits()
        limitsResult.onSuccess { limits ->
            userSessionRepository.storeSocialLimits(limits)
        }
        return limitsResult
    }

    private suspend fun handleRelationShip() {
        // The relationship is cleared first, so a failed download leaves null in the store rather
        // than statuses left over from an earlier session.
        userSessionRepository.storeUserRelationship(null)
        networkRepository.downloadUserRelationshipStatuses()
            .onSuccess {
                userSessionRepository.storeUserRelationship(it)
            }
    }

    /**
     * A login error is rewrapped with the same NetworkError. On success, the returned
     * SocialSession goes on to downloadUserData.
     */
    private suspend fun loginViaSocialNetwork(
        request: AuthRequest,
        url: SocialURL,
        language: String,
    ): AppResult<Pair<SocialSession, SocialNetworkUser>, NetworkError> =
        when (
            val response =
                networkRepository.loginViaSocialNetwork(
                    suffixURL = url.domain,
                    authRequest = request,
                    language = language,
                )
        ) {
            is AppResult.Error -> AppResult.Error(response.error)

            is AppResult.Success -> downloadUserData(response.data)
        }

    override suspend fun logOut() {
        // The Facebook logout runs whichever provider was used to sign in.
        LoginManager.getInstance().logOut()
        userSessionRepository.clear()
    }

    override suspend fun signInFb(
        activity: ComponentActivity,
        scope: CoroutineScope,
        language: String,
    ): AppResult<Pair<SocialSession, SocialNetworkUser>, NetworkError> =
        withContext(Dispatchers.IO) {
            // A new FacebookSignInRepositoryImpl is created for each call. Its error is rewrapped,
            // and its AuthRequest is sent to the endpoint chosen by SocialURL.FB's domain.
            when (
                val authResult =
                    FacebookSignInRepositoryImpl()
                        .signIn(
                            activity = activity,
                            scope = scope,
                        )
            ) {
                is AppResult.Error -> AppResult.Error(authResult.error)

                is AppResult.Success ->
                    loginViaSocialNetwork(
                        authResult.data,
                        SocialURL.FB,
                        language,
                    )
            }
        }

    override suspend fun signInGoogle(
        clientId: String,
        activity: ComponentActivity,
        scope: CoroutineScope,
        language: String,
    ): AppResult<Pair<SocialSession, SocialNetworkUser>, NetworkError> =
        withContext(Dispatchers.IO) {
            // This follows the same flow as signInFb, except that clientId is passed to the Google
            // sign-in and SocialURL.GOOGLE selects the login endpoint.
            when (
                val authResult =
                    GoogleSignInRepositoryImpl()
                        .signIn(
                            clientId = clientId,
                            activity = activity,
                            scope = scope,
                        )
            ) {
                is AppResult.Error -> AppResult.Error(authResult.error)

                is AppResult.Success ->
                    loginViaSocialNetwork(
                        authResult.data,
                        SocialURL.GOOGLE,
                        language,
                    )
            }
        }
}
