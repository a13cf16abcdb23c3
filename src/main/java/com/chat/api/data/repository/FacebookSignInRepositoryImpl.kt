/*
 * Runs a Facebook web login and returns its outcome to a suspending caller through a conflated
 * channel. signIn stores the caller's scope and registers the callback on the shared LoginManager.
 * It then logs out any earlier session, starts the login with read permissions and suspends on the
 * channel. Each callback launches its send in the stored scope, so that scope must be set before
 * any callback can fire.
 */
package com.chat.api.data.repository

import androidx.activity.ComponentActivity
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.ErrorSource
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.repository.FacebookSignInRepository
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.log.ChatApiLog
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookServiceException
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class FacebookSignInRepositoryImpl() :
    FacebookSignInRepository {

    /**
     * Assigned on every signIn call and read by each callback, so a callback that ran before the
     * first signIn would throw UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Conflated, so a send never suspends and an unread result is replaced by a newer one, leaving
     * signIn to receive only the latest.
     */
    val resultChannel = Channel<AppResult<AuthRequest, NetworkError>>(Channel.CONFLATED)

    private fun initFbListener() {
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY)
            .registerCallback(
            callbackManager,
            object :
                FacebookCallback<LoginResult> {
                // The success result pairs the granted token with the originId read from the
                // current network config when the callback runs.
                override fun onSuccess(result: LoginResult) {
                    scope.launch {
                        resultChannel.send(
                            AppResult.Success(
                                AuthRequest(
                                    accessToken = result.accessToken.token,
                                    originId = NetworkRepository.networkConfig.value.originId,
                                )
                            )
                        )
                    }
                }

                override fun onCancel() {
                    scope.launch {
                        resultChannel.send(
                            AppResult.Error(
                                NetworkError.SocialLoginError.Cancelled(errorSource = ErrorSource.FACEBOOK)
                            )
                        )
                    }
                }

                override fun onError(error: FacebookException) {

                    ChatApiLog.e("FB error $error")

                    val requestError =
                        (error as? FacebookServiceException)?.requestError
                    // Falls back to 0 when the error is not a FacebookServiceException or carries
                    // no request error.
                    val code = requestError?.errorCode ?: 0
                    val message = error.message
                    val errorType = requestError?.errorType?.let { "errorType=$it" }
                    // A sub-code of -1 is treated as absent and left out of the message.
                    val subErrorCode = requestError?.subErrorCode
                        ?.takeIf { it != -1 }?.let { "subErrorCode=$it" }
                    val errorMessage =
                        requestError?.errorMessage?.let { "errorMessage=$it" }
                    val errorUserMessage =
                        requestError?.errorUserMessage?.let { "errorUserMessage=$it" }
                    // For example, a message "Bad" with errorType "OAuthException" gives "Bad
                    // errorType=OAuthException"; if every part is null, the empty join becomes
                    // null.
                    val message2 = listOfNotNull(
                        message, errorType, subErrorCode, errorMessage, errorUserMessage
                    ).joinToString(" ").takeIf { it.isNotBlank() }

                    val localError = NetworkError.SocialLoginError.Failed(
                        errorCode = code,
                        errorMessage = message2,
                        errorSource = ErrorSource.FACEBOOK,
                        error = error,
                    )

                    scope.launch {
                        resultChannel.send(
                            AppResult.Error(localError)
                        )
                    }
                }
            })
    }


    override suspend fun signIn(
        activity: ComponentActivity,
        scope: CoroutineScope,
    ): AppResult<AuthRequest, NetworkError> {
        // Stored before the listener is registered and the login starts, because the callbacks
        // launch their sends in this scope.
        this.scope = scope

        initFbListener()
        // Ends any cached session so the web login runs again instead of reusing it.
        LoginManager.getInstance().logOut()
        // this is where you can set the permissions you need
        val permissions = listOf(
            "public_profile", "user_birthday", "email", "user_gender", "user_location"
        )

        LoginManager.getInstance()
            .logInWithReadPermissions(activity, callbackManager, permissions)


        // Suspends until one of the three callbacks sends a result.
        return resultChannel.receive()
    }
}
