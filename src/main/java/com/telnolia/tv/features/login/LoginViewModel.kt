/*
 * Drives the login screen: it turns user actions into state changes, navigation events and sign-in
 * calls for Facebook, Google and VK, and keeps an online-user counter in the state. Taps go
 * through handleAction to handleLoginClick, which sets one per-provider processing flag and starts
 * that provider's sign-in. Facebook and Google report back through the repository callbacks, while
 * VK returns later as a separate VKLoginResult action whose token is then passed to the
 * repository. Every success or error path clears all processing flags through hideLoginProcessing.
 * Success sends an event to open the chat screen, and errors other than cancellation are tracked,
 * logged, recorded and shown in a snackbar.
 */
package com.telnolia.tv.features.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.toException
import com.facebook.login.LoginManager
import com.telnolia.tv.R
import com.telnolia.tv.core.utils.ErrorHelper
import com.telnolia.tv.features.login.contract.LoginAction
import com.telnolia.tv.features.login.contract.LoginEvent
import com.telnolia.tv.features.login.contract.LoginState
import com.telnolia.tv.features.login.contract.LoginType
import com.vk.api.sdk.VK
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.vk.api.sdk.auth.VKScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.Logger
import mvi.BaseViewModel
import snackbar.SnackbarStyle
import snackbar.SnackbarType
import snackbar.showSnackbar
import com.lanritia.VideoChatInteractor
import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds

/**
 * The initial state takes the interactor's initialOnline value, so the screen has a counter to
 * show before the online flow emits anything.
 */
@HiltViewModel
internal class LoginViewModel @Inject constructor(
    private val loginRepository: LoginRepository,
    private val loginAnalytics: LoginAnalytics,
    videoChatInteractor: VideoChatInteractor,
) : BaseViewModel<LoginState, LoginAction, LoginEvent>(
    LoginState(
        currentOnline = videoChatInteractor.initialOnline,
    )
) {

    companion object {
        /**
         * Permissions requested from VK when the VK button is tapped; they are passed unchanged to
         * VK.login.
         */
        private val VK_LOGIN_SCOPES = listOf(
            VKScope.EMAIL,
            VKScope.FRIENDS,
            VKScope.STATUS,
            VKScope.PHOTOS,
            VKScope.OFFLINE,
        )
    }

    init {
        // flatMapLatest cancels the running simulation loop whenever a new real count arrives, so
        // only the latest real value drives the random changes.
        videoChatInteractor.onlineCountFlow
            .flatMapLatest { count: Long ->
                if (count == 0L) {
                    // A zero count is emitted once as-is with no simulated changes, so an empty
                    // room shows 0 rather than a random number around it.
                    flowOf(count)
                } else {
                    // Writes the real count at once, because the simulated flow below waits two
                    // seconds before it emits anything.
                    setState { copy(currentOnline = count) }
                    // Simulates small fluctuations of the online counter every two seconds
                    flow<Long> {
                        delay(2000)
                        while (true) {
                            // nextInt's upper bound is exclusive, so diff is in -10..10. For
                            // example, 1000 can become anything from 990 to 1010 every two
                            // seconds.
                            val diff = Random.nextInt(-10, 11)
                            // Starts from the upstream count, so the random changes stay around
                            // the real value until a new real count arrives.
                            val newCount = count + diff
                            emit(newCount)
                            delay(2000)
                        }
                    }
                }
            }
            .onEach { count ->
                setState { copy(currentOnline = count) }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Shared by every error path; it shows the same generic message for four seconds and offers no
     * action.
     */
    private fun showErrorSnackbar() {
        showSnackbar(
            messageRes = R.string.error_something_went_wrong,
            duration = 4.seconds,
            type = SnackbarType.GENERAL,
            action = null,
            style = SnackbarStyle.ACCENT,
        )
    }

    override fun handleAction(action: LoginAction) {
        // The base class sees the action first, and only then is it handled here.
        super.handleAction(action)
        when (action) {
            LoginAction.ScreenOpened -> {
                loginAnalytics.trackScreenOpened()
            }

            is LoginAction.UserAgreementChanged -> {
                setState { copy(userAgreementChecked = action.checked) }
            }

            LoginAction.UserAgreementClicked -> {
                sendEvent { LoginEvent.OpenUserAgreementScreen }
            }

            is LoginAction.LoginClick -> {
                handleLoginClick(action.activity, action.loginType)
            }

            is LoginAction.VKLoginResult -> {
                handleVKLoginResult(action.result)
            }
        }
    }

    /**
     * Tracks the click before the in-progress check, so taps made during a running login are still
     * counted in analytics.
     */
    private fun handleLoginClick(activity: ComponentActivity, loginType: LoginType) {
        loginAnalytics.trackLoginButtonClick(loginType.analyticsName)
        val isAnyLoginInProgress =
            state.value.fbProcessing || state.value.vkProcessing || state.value.googleProcessing

        // Any one flag blocks all three providers; for example, tapping Google while Facebook is
        // processing does nothing until hideLoginProcessing clears the flags.
        if (isAnyLoginInProgress) {
            return
        }

        when (loginType) {
            LoginType.FB -> {
                setState { copy(fbProcessing = true) }
                loginRepository.loginFb(
                    activity = activity,
                    onSuccess = ::onFbLoginSuccess,
                    onError = ::onFbLoginError,
                )
            }

            LoginType.GOOGLE -> {
                setState { copy(googleProcessing = true) }
                loginRepository.loginGoogle(
                    activity = activity,
                    onSuccess = ::onGoogleLoginSuccess,
                    onError = ::onGoogleLoginError,
                )
            }

            LoginType.VK -> {
                setState { copy(vkProcessing = true) }
                // No callback is passed here; the outcome comes back as LoginAction.VKLoginResult
                // and is handled in handleVKLoginResult, and vkProcessing stays true until then.
                VK.login(activity, VK_LOGIN_SCOPES)
            }
        }
    }

    private fun handleVKLoginResult(result: VKResult) {
        when (result) {
            is VKResult.Error -> {
                Logger.error(result.error, "VK error")
                // Clears the flags before reporting, so the user can try again right after the
                // error snackbar appears.
                hideLoginProcessing()
                ErrorHelper.recordException(Exception(String.format("VKFailed 12")))
                showErrorSnackbar()
            }

            is VKResult.Success -> {
                // On success vkProcessing stays set until onVkLoginSuccess or onVkLoginError runs,
                // so further taps are still ignored while the token is exchanged.
                loginRepository.loginVk(
                    accessToken = result.token.accessToken,
                    email = result.token.email,
                    onSuccess = ::onVkLoginSuccess,
                    onError = ::onVkLoginError,
                )
            }
        }
    }

    private fun onGoogleLoginSuccess(socialSession: SocialSession) {
        Logger.info("Google login success")
        hideLoginProcessing()
        sendEvent { LoginEvent.OpenChatScreen(socialSession) }
    }

    private fun onGoogleLoginError(error: NetworkError) {
        hideLoginProcessing()
        // A cancelled sign-in only clears the flags; it produces no analytics, log entry or
        // snackbar.
        if (error is NetworkError.SocialLoginError.Cancelled) {
            return
        }
        loginAnalytics.trackLoginError(LoginType.GOOGLE.analyticsName, error)
        Logger.error(error.toException(), "Google login error")
        ErrorHelper.recordException(error.toException())
        showErrorSnackbar()
    }

    private fun onFbLoginSuccess(socialSession: SocialSession) {
        Logger.info("FB login success")
        hideLoginProcessing()
        sendEvent { LoginEvent.OpenChatScreen(socialSession) }
    }

    private fun onFbLoginError(error: NetworkError) {
        hideLoginProcessing()
        if (error is NetworkError.SocialLoginError.Cancelled) {
            return
        }
        loginAnalytics.trackLoginError(LoginType.FB.analyticsName, error)
        Logger.error(error.message, "FB error")
        // After a failed Facebook login the SDK session is logged out, so the next attempt starts
        // with no cached Facebook login.
        LoginManager.getInstance().logOut()
        ErrorHelper.recordException(error.toException())
        showErrorSnackbar()
    }

    private fun onVkLoginSuccess(socialSession: SocialSession) {
        Logger.info("VK login success")
        hideLoginProcessing()
        sendEvent { LoginEvent.OpenChatScreen(socialSession) }
    }

    private fun onVkLoginError(error: NetworkError) {
        hideLoginProcessing()
        if (error is NetworkError.SocialLoginError.Cancelled) {
            return
        }
        loginAnalytics.trackLoginError(LoginType.VK.analyticsName, error)
        Logger.error(error.toException(), "VK login error")
        ErrorHelper.recordException(error.toException())
        showErrorSnackbar()
    }

    /**
     * Resets all three flags, not only the provider that finished, which is consistent with the
     * rule that only one login runs at a time.
     */
    private fun hideLoginProcessing() {
        setState {
            copy(
                fbProcessing = false,
                vkProcessing = false,
                googleProcessing = false,
            )
        }
    }
}
