/*
 * Runs a Google sign-in in two stages: it gets an ID token from Credential Manager, then asks the
 * Identity authorization client for OAuth scopes and an access token. signIn stores the caller's
 * scope, creates both clients and registers an activity-result launcher. It then runs auth and
 * suspends on resultChannel until the first outcome arrives. auth, getIdToken and
 * handleActivityResult each report either a Success holding an AuthRequest or a SocialLoginError
 * by sending it to that channel. When consent is needed, auth launches the pending intent, and the
 * answer arrives later in handleActivityResult, which pairs it with the ID token kept in the
 * idToken field.
 */
package com.chat.api.data.repository

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.chat.api.data.model.NetworkConfig
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.ErrorSource
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.repository.GoogleSignInRepository
import com.chat.api.domain.repository.NetworkRepository
import com.google.android.gms.auth.api.identity.AuthorizationClient
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Credential and authorization calls run on dispatcherIO. Only the consent intent is launched on
 * dispatcherMain.
 */
class GoogleSignInRepositoryImpl(
    private val dispatcherIO: CoroutineDispatcher = Dispatchers.IO,
    private val dispatcherMain: CoroutineDispatcher = Dispatchers.Main,
): GoogleSignInRepository {

    /**
     * CONFLATED keeps only the newest unreceived value, so send never suspends, and a later value
     * replaces one that has not yet been received. Each signIn call takes one value.
     */
    internal val resultChannel = Channel<AppResult<AuthRequest, NetworkError>>(Channel.CONFLATED)
    /**
     * Assigned by signIn on every call. Every send from a callback is launched in this scope, so
     * it must be set before auth runs.
     */
    internal lateinit var scope: CoroutineScope

    private lateinit var authClient: AuthorizationClient
    /**
     * Holds the launcher returned by the registry. signIn unregisters it through this holder once
     * a result has been received.
     */
    private lateinit var realLauncher: ActivityResultLauncherHolder<IntentSenderRequest>

    internal lateinit var credentialManager: CredentialManager
    /**
     * The wrapper built by registerRealResult. Calling launch on it forwards to the launcher
     * stored in realLauncher.
     */
    internal lateinit var googleAuthorizationLauncher: ActivityResultLauncher<IntentSenderRequest>

    /**
     * Kept between stages because the consent result that reaches handleActivityResult carries
     * only authorization data, not the ID token.
     */
    private var idToken: String? = null

    /**
     * Produces a SignInResult inside runCatching, then branches: an access token goes to
     * handleGoogleSignIn, a pending intent is launched for consent, and anything else becomes an
     * error. Thrown failures are mapped by status code. auth itself returns nothing; results reach
     * signIn only through resultChannel.
     */
    private suspend fun auth(clientId: String, context: Context): Unit = withContext(dispatcherIO){

        val result = runCatching {
            val idToken = getIdToken(clientId, context)
            // Stored before authorization starts so that a consent round trip can still attach the
            // ID token to the AuthRequest.
            this@GoogleSignInRepositoryImpl.idToken = idToken
            // An empty token means getIdToken already reported the error
            if (idToken.isEmpty()) {
                // A null result makes onSuccess send nothing, so the error from getIdToken is the
                // only value on the channel.
                null
            } else {
                // authorize runs only after a non-empty ID token has been obtained.
                SignInResult(idToken, authorize().let { authResult ->
                    if (needAdditionalPermissions(authResult)) return@runCatching SignInResult(idToken, null, authResult.pendingIntent)
                    authResult.accessToken })
            }}

        result.onSuccess { signInResult ->
            if (signInResult == null) return@onSuccess
            val idToken = signInResult.idToken
            val accessToken = signInResult.accessToken
            val intent = signInResult.pendingIntent
            if (accessToken != null) {
                handleGoogleSignIn(idToken, accessToken)
            } else if (intent != null) {
                // UI has to be started on the main dispatcher. signIn keeps waiting on the channel
                // until handleActivityResult sends a value.
                withContext(dispatcherMain) {
                    googleAuthorizationLauncher.launch(
                        IntentSenderRequest.Builder(intent).build()
                    )
                }
            } else {
                // Reached when authorization returns neither an access token nor an intent that
                // resolves to one.
                scope.launch {
                    resultChannel.send(
                        AppResult.Error(
                            NetworkError.SocialLoginError.NoAccessToken(
                                errorSource = ErrorSource.GOOGLE_IDENTITY
                            )
                        )
                    )
                }
            }
        }
        result.onFailure { e ->
            val statusCode = (e as? ApiException)?.statusCode ?: 0
            scope.launch {
                when (statusCode) {
                    // An ApiException whose status is CANCELED, or the legacy cancel code 12501,
                    // becomes Cancelled carrying that code.
                    CommonStatusCodes.CANCELED, SIGN_IN_CANCELLED_CODE -> {
                        resultChannel.send(
                            AppResult.Error(
                                NetworkError.SocialLoginError.Cancelled(
                                    errorCode = statusCode,
                                    errorSource = ErrorSource.GOOGLE_IDENTITY,
                                    error = e
                                )
                            )
                        )
                    }
                    // SIGN_IN_REQUIRED is reported as NoGoogleAccount rather than a generic
                    // failure.
                    CommonStatusCodes.SIGN_IN_REQUIRED -> {
                        resultChannel.send(
                            AppResult.Error(
                                NetworkError.SocialLoginError.NoGoogleAccount(
                                    errorCode = statusCode,
                                    errorSource = ErrorSource.GOOGLE_IDENTITY,
                                    error = e
                                )
                            )
                        )
                    }
                    else -> {
                        resultChannel.send(
                            AppResult.Error(
                                NetworkError.SocialLoginError.Failed(
                                    errorCode = statusCode,
                                    errorMessage = e.message,
                                    errorSource = ErrorSource.GOOGLE_IDENTITY,
                                    error = e
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Requests the email, profile and openid scopes plus birthday and gender read access. A failed
     * task is rethrown by await, so it lands in auth's runCatching.
     */
    private suspend fun authorize(): AuthorizationResult = withContext(dispatcherIO) {
        val authorizationRequest = AuthorizationRequest.builder()
            .setRequestedScopes(
                listOf(
                    Scope("email"),
                    Scope("profile"),
                    Scope("openid"),
                    Scope("https://www.googleapis.com/auth/user.birthday.read"),
                    Scope("https://www.googleapis.com/auth/user.gender.read")
                )
            )
            .build()

        val authTask = authClient.authorize(authorizationRequest)
        // Suspends until the Play services task completes. The success value or the exception
        // resumes the coroutine.
        authTask.await()
    }

    /**
     * Awaits task completion by suspending the coroutine.
     */
    private suspend fun <T> Task<T>.await(): T = suspendCoroutine { continuation ->
        addOnSuccessListener { result ->
            continuation.resume(result)
        }.addOnFailureListener { exception ->
            continuation.resumeWithException(exception)
        }
    }

    /**
     * Returns the Google ID token, or an empty string after sending a Cancelled, NoGoogleAccount
     * or CredentialError result. An exception outside these catches propagates to auth and is
     * mapped there.
     */
    private suspend fun getIdToken(clientId: String, context: Context): String = withContext(dispatcherIO) {
        // Auto-select is off and accounts are not filtered to previously authorized ones, so the
        // user chooses from every Google account the picker offers.
        val googleIdOption = GetGoogleIdOption.Builder()
            .setServerClientId(clientId)
            .setAutoSelectEnabled(false)
            .setFilterByAuthorizedAccounts(false)
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        // The catch order matters. The cancellation and no-credential exceptions are subtypes of
        // GetCredentialException, so they must be caught before the general case.
        try {

            // Suspends while the picker is shown. The ID token is read from the credential's data
            // bundle.
            val result = credentialManager.getCredential(context = context, request = request)
            GoogleIdTokenCredential.createFrom(result.credential.data).idToken

        } catch (e: GetCredentialCancellationException) {
            // Every catch sends its error and then returns "", which auth reads as "already
            // reported".
            resultChannel.send(
                AppResult.Error(
                    NetworkError.SocialLoginError.Cancelled(
                        errorSource = ErrorSource.GOOGLE_CREDENTIAL_MANAGER,
                        error = e
                    )
                )
            )
            ""
        } catch (e: NoCredentialException) {
            resultChannel.send(
                AppResult.Error(
                    NetworkError.SocialLoginError.NoGoogleAccount(
                        errorSource = ErrorSource.GOOGLE_CREDENTIAL_MANAGER,
                        error = e
                    )
                )
            )
            ""
        } catch (e: GetCredentialException) {
            resultChannel.send(
                AppResult.Error(
                    NetworkError.SocialLoginError.CredentialError(
                        errorMessage = e.message,
                        errorSource = ErrorSource.GOOGLE_CREDENTIAL_MANAGER,
                        error = e
                    )
                )
            )
            ""

        }
    }

    /**
     * Decodes the consent activity's result data into an access token and pairs it with the stored
     * ID token. An exception from decoding becomes a failed Result.
     */
    private fun handleAuthorizationResult(intent: Intent?): Result<SignInResult> = runCatching {
        val authorizationResult = authClient.getAuthorizationResultFromIntent(intent)
        SignInResult(idToken = idToken, accessToken = authorizationResult.accessToken)
    }

    internal suspend fun handleGoogleSignIn(idToken: String?, accessToken: String) {
        // NetworkRepository.networkConfig.value must already hold a NetworkConfig; otherwise the
        // cast throws. originId comes from that shared config.
        val authRequest = AuthRequest(accessToken = accessToken, originId = (NetworkRepository.networkConfig.value as NetworkConfig).originId, idToken = idToken)
        scope.launch {
            resultChannel.send(AppResult.Success(authRequest))
        }
    }

    /**
     * A pendingIntent is set only when consent is required, and in that case accessToken is null.
     * idToken is nullable because the consent path reads it from the idToken field.
     */
    data class SignInResult(
        val idToken: String?,
        val accessToken: String?,
        val pendingIntent: PendingIntent? = null
    )

    /**
     * A single call registers the launcher, starts auth and returns the first value received from
     * resultChannel.
     */
    override suspend fun signIn(clientId: String, activity: ComponentActivity, scope: CoroutineScope): AppResult<AuthRequest, NetworkError> {
        this.scope = scope
        /**
         * The clients and the launcher are created before auth, because auth and the result
         * callback both use them.
         */
        credentialManager = CredentialManager.create(activity)
        authClient = Identity.getAuthorizationClient(activity)
        googleAuthorizationLauncher = registerForActivityResult(activity)
        try {
            auth(clientId, activity)
            // During a consent round trip, this wait spans the whole external activity.
            return resultChannel.receive()
        } finally {
            // Runs even when auth throws or the caller is cancelled. The launcher was registered
            // without a lifecycle owner, so nothing else unregisters it.
            realLauncher.unregister()
        }
    }

    /**
     * A resolution means the user must still grant the requested scopes through the attached
     * pending intent.
     */
    private fun needAdditionalPermissions(result: AuthorizationResult): Boolean {
        return result.hasResolution()
    }

    private fun registerForActivityResult(activity: ComponentActivity): ActivityResultLauncher<IntentSenderRequest> {
        return registerRealResult(
            activity = activity,
            contract = ActivityResultContracts.StartIntentSenderForResult(),
            onResult = ::handleActivityResult
        )
    }

    /**
     * Receives the consent activity's outcome. An OK result with a token leads to Success, a
     * missing token to NoAccessToken, a decoding failure to TryAgainLater, and any other result
     * code to Cancelled.
     */
    private fun handleActivityResult(result: ActivityResult) {
        // Any result code other than RESULT_OK, including RESULT_CANCELED, is treated as the user
        // backing out.
        if (result.resultCode == Activity.RESULT_OK) {
            handleAuthorizationResult(result.data)
                .onSuccess { signInResult ->

                    scope.launch {
                        // The elvis branch runs only when accessToken is null, because
                        // handleGoogleSignIn returns Unit, which is never null.
                        signInResult.accessToken?.let { accessToken ->
                            handleGoogleSignIn(signInResult.idToken, accessToken)
                        } ?: scope.launch {
                            resultChannel.send(
                                AppResult.Error(
                                    NetworkError.SocialLoginError.NoAccessToken(
                                        errorSource = ErrorSource.GOOGLE_IDENTITY
                                    )
                                )
                            )
                        }
                    }
                }
                .onFailure { e ->
                    scope.launch {
                        // As in auth, an exception that is not an ApiException is reported with
                        // code 0.
                        val statusCode = (e as? ApiException)?.statusCode ?: 0
                        resultChannel.send(AppResult.Error(NetworkError.SocialLoginError.TryAgainLater(
                            errorCode = statusCode,
                            errorSource = ErrorSource.GOOGLE_IDENTITY,
                            error = e
                        )))
                    }
                }
        } else {
            scope.launch {
                resultChannel.send(AppResult.Error(NetworkError.SocialLoginError.Cancelled(
                    errorSource = ErrorSource.GOOGLE_IDENTITY
                )))
            }
        }
    }


    /**
     * Presents the holder's launcher as an ActivityResultLauncher carrying the given contract, so
     * callers launch without touching the registry.
     */
    class ManagedActivityResultLauncher<I, O>(
        private val launcher: ActivityResultLauncherHolder<I>,
        private val currentContract: ActivityResultContract<I, O>
    ) : ActivityResultLauncher<I>() {

        override val contract: ActivityResultContract<I, *> get() = currentContract

        override fun launch(input: I, options: ActivityOptionsCompat?) {
            launcher.launch(input, options)
        }

        override fun unregister() {
            // Unregistering through the wrapper is refused. Registration is released only by
            // calling unregister on the holder, as signIn does.
            throw UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult")
        }
    }

    /**
     * Lets the wrapper exist before the registry launcher does. launch and unregister both throw
     * IllegalStateException while launcher is still null.
     */
    class ActivityResultLauncherHolder<I> {
        var launcher: ActivityResultLauncher<I>? = null

        fun launch(input: I, options: ActivityOptionsCompat?) {
            launcher?.launch(input, options)
                ?: throw IllegalStateException("Launcher has not been initialized")
        }

        fun unregister() {
            launcher?.unregister() ?: throw IllegalStateException("Launcher has not been initialized")
        }
    }

    /**
     * Registers [contract] under the "login" key and returns a launcher that
     * delegates to the registered launcher held in [realLauncher].
     */
    @Suppress("SameParameterValue")
    private fun registerRealResult(
        activity: ComponentActivity,
        contract: ActivityResultContract<IntentSenderRequest, ActivityResult>,
        onResult: (ActivityResult) -> Unit
    ): ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult> {
        // Uses the registry overload that takes no LifecycleOwner, so the registration stays alive
        // until it is unregistered explicitly.
        val activityResultRegistry = activity.activityResultRegistry
        // The holder is created first so the wrapper refers to the same instance that receives the
        // registered launcher.
        realLauncher = ActivityResultLauncherHolder()
        val currentLauncher = ManagedActivityResultLauncher(realLauncher, contract)
        // Registering under the fixed "login" key is repeated on every signIn, and the unregister
        // call at the end of each signIn frees the key for the next call.
        realLauncher.launcher = activityResultRegistry.register(
            "login",
            contract,
        ) { result ->
            onResult(result)
        }
        return currentLauncher
    }

    companion object {
        private const val SCOPE_EMAIL = "email"
        private const val SCOPE_PROFILE = "profile"
        private const val SCOPE_OPENID = "openid"
        private const val SCOPE_BIRTHDAY = "https://www.googleapis.com/auth/user.birthday.read"
        private const val SCOPE_GENDER = "https://www.googleapis.com/auth/user.gender.read"
        /**
         * Matched together with CommonStatusCodes.CANCELED in auth, so both codes map to a
         * Cancelled result.
         */
        private const val SIGN_IN_CANCELLED_CODE = 12501
    }

}
