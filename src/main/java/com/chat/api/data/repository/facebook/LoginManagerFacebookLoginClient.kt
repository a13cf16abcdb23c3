/*
 * Runs a Facebook SDK login on the main dispatcher and turns the SDK's asynchronous callback into
 * a single suspended FacebookLoginOutcome. logIn checks the host Activity, then suspends while the
 * login callback and a lifecycle observer race to resume the same continuation. The first to
 * arrive wins, and the isActive checks drop any later arrival so the continuation is never resumed
 * twice. A finally block detaches both listeners however the suspension ends, including on
 * cancellation. SDK errors go through toOutcome, which builds a Failed outcome with the HTTP
 * status and a message enriched with service-error details.
 */
package com.chat.api.data.repository.facebook

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.chat.api.log.ChatApiLog
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookServiceException
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * [FacebookLoginClient] backed by the Facebook SDK: [LoginManager] performs the login and its
 * [com.facebook.FacebookCallback] result is bridged back into the coroutine.
 *
 * Each call uses a fresh [CallbackManager] from [callbackManagerFactory]; the login callback is
 * registered on it for the duration of the call and unregistered when the call ends.
 */
internal class LoginManagerFacebookLoginClient(
    private val dispatcherMain: CoroutineDispatcher,
    private val loginManager: LoginManager = LoginManager.getInstance(),
    private val callbackManagerFactory: () -> CallbackManager = { CallbackManager.Factory.create() },
) : FacebookLoginClient {

    override suspend fun logIn(
        activity: FragmentActivity,
        permissions: List<String>,
    ): FacebookLoginOutcome = withContext(dispatcherMain) {
        // An Activity that is already finishing/destroyed cannot host the login.
        if (activity.isFinishing || activity.isDestroyed) {
            ChatApiLog.w(TAG, "facebook login requested on a finishing activity")
            // This returns before a callback manager is created, so there is nothing to clean up.
            return@withContext FacebookLoginOutcome.HostDestroyed
        }

        val callbackManager = callbackManagerFactory()
        // Declared outside the suspend block so the finally block can remove the observer; it
        // stays null only if the block throws before assigning it.
        var observer: DefaultLifecycleObserver? = null

        try {
            suspendCancellableCoroutine<FacebookLoginOutcome> { continuation ->
                loginManager.setLoginBehavior(LoginBehavior.WEB_ONLY)

                val callback = object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        if (!continuation.isActive) {
                            ChatApiLog.w(TAG, "success arrived after the call finished; ignored")
                            return
                        }
                        ChatApiLog.i(
                            TAG,
                            "login succeeded (granted=${result.recentlyGrantedPermissions}, denied=${result.recentlyDeniedPermissions})",
                        )
                        // Only the raw token string leaves this method; the granted and denied
                        // permission lists are only logged.
                        continuation.resume(FacebookLoginOutcome.Success(result.accessToken.token))
                    }

                    override fun onCancel() {
                        if (!continuation.isActive) return
                        ChatApiLog.i(TAG, "login cancelled by the user")
                        continuation.resume(FacebookLoginOutcome.Cancelled)
                    }

                    override fun onError(error: FacebookException) {
                        if (!continuation.isActive) return
                        // toOutcome also logs the failure, so this branch does no logging of its
                        // own.
                        continuation.resume(error.toOutcome())
                    }
                }

                // The callback is registered before the login starts, so a result cannot arrive
                // with no listener attached.
                loginManager.registerCallback(callbackManager, callback)

                // If the Activity is destroyed mid-flight, finish with a typed outcome rather than
                // leave the continuation pending.
                val destroyObserver = object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        if (!continuation.isActive) return
                        ChatApiLog.w(TAG, "activity destroyed during facebook login")
                        continuation.resume(FacebookLoginOutcome.HostDestroyed)
                    }
                }
                observer = destroyObserver
                // Lifecycle observers must be added and removed on the main thread, which the
                // withContext(dispatcherMain) wrapper ensures.
                activity.lifecycle.addObserver(destroyObserver)

                // If the caller was cancelled before this point, the login UI is never launched.
                if (continuation.isActive) {
                    ChatApiLog.i(TAG, "login started (permissions=$permissions)")
                    // Clears any access token the SDK already holds, so each call goes through a
                    // fresh login instead of reusing an earlier session.
                    loginManager.logOut()
                    loginManager.logInWithReadPermissions(activity, callbackManager, permissions)
                }
            }
        } finally {
            // Detach the observer and the per-call callback so they do not outlive the call.
            withContext(NonCancellable) {
                observer?.let { activity.lifecycle.removeObserver(it) }
                loginManager.unregisterCallback(callbackManager)
            }
        }
    }

    private fun FacebookException.toOutcome(): FacebookLoginOutcome.Failed {
        // Only a FacebookServiceException carries a request error; for any other FacebookException
        // every extra part is null. Example: message "Login failed", errorType "OAuthException"
        // and subErrorCode -1 give "Login failed errorType=OAuthException", because -1 counts as
        // absent.
        val serviceError = (this as? FacebookServiceException)?.requestError
        // Append the service error's details (when present) to the exception message.
        val amendedMessage = listOfNotNull(
            message,
            serviceError?.errorType?.let { "errorType=$it" },
            serviceError?.subErrorCode?.takeIf { it != -1 }?.let { "subErrorCode=$it" },
            serviceError?.errorMessage?.let { "errorMessage=$it" },
            serviceError?.errorUserMessage?.let { "errorUserMessage=$it" },
        ).joinToString(" ")
        ChatApiLog.e(TAG, "facebook login failed: ${javaClass.name} $amendedMessage")
        // Without a service error the status is 0. A null message with no service error joins to
        // "", which becomes a null message.
        return FacebookLoginOutcome.Failed(
            code = serviceError?.requestStatusCode ?: 0,
            message = amendedMessage.takeIf { it.isNotBlank() },
            cause = this,
        )
    }

    private companion object {
        /**
         * This tag is shared by every log line in this client.
         */
        const val TAG = "FacebookSignIn"
    }
}
