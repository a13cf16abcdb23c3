/*
 * Relays login navigation to host-supplied lambdas and VK sign-in results to Compose.
 * onVKLoginResult stores a VKAuthCallback in the shared companion slot while composed; the host
 * activity must route its results through onActivityResult, which reaches VK only while that slot
 * is set.
 */
package com.telnolia.tv.features.login

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.chat.api.domain.model.SocialSession
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.exceptions.VKAuthException

class LoginNavigator(
    private val needRelogin: (SocialSession) -> Unit,
    private val onUserAgreement: () -> Unit
) {
    fun navigateToChatScreen(session: SocialSession) {
        needRelogin(session)
    }

    fun navigateUserAgreementScreen() {
        onUserAgreement()
    }

    @Composable
    fun onVKLoginResult(callback: (VKResult) -> Unit) {
        // Keyed on callback, so a new lambda disposes the old registration and installs a fresh
        // one.
        DisposableEffect(callback) {
            vkCallback = object : VKAuthCallback {
                override fun onLogin(token: VKAccessToken) {
                    callback(VKResult.Success(token))
                }

                override fun onLoginFailed(authException: VKAuthException) {
                    callback(VKResult.Error(authException))
                }
            }

            onDispose {
                // Clearing on leave keeps later results from reaching a stale screen's lambda.
                vkCallback = null
            }
        }
    }

    // Forwards activity results to the VK callback registered while the login screen is active.
    companion object SocialResultReceiver {

        internal var vkCallback: VKAuthCallback? = null

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // With no registered callback the result is dropped and VK is not called.
            vkCallback?.let {
                VK.onActivityResult(requestCode, resultCode, data, it)
            }
        }
    }
}
