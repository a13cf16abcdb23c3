/*
 * Wraps the inherited loginViaSocial call for three login paths: a purchase receipt, a plain
 * social route, and a social route whose returned data is also stored through VideoChatData. Each
 * path hands the caller's callback through, and the last one calls it only after saving.
 */
package com.telbelia.socialNetwork

import android.content.Context

import com.telbelia.socialNetwork.apiWorkers.SocialLoginApi
import com.telbelia.socialNetwork.apiWorkers.SocialURL

import com.lanritia.VideoChatData

class SocialLoginManager: SocialLoginApi() {

    fun loginViaPurchaseRecept(
        parameters: Map<String, Any>,
        response: (String?, NetworkException?, Boolean, Boolean) -> Unit
    ) {
        // Receipt login always uses the RECEIPT route with no token and leaves settings to
        // loginViaSocial's default.
        loginViaSocial(parameters, SocialURL.RECEIPT, null, response = response)
    }

    fun loginViaSocialNetwork(
        parameters: Map<String, Any>,
        route: SocialURL,
        testApi: Boolean = false,
        loginViaApple: Boolean = false,
        response: (String?, NetworkException?, Boolean, Boolean) -> Unit
    ) {
        // Uses the caller's route with no token and default settings.
        loginViaSocial(parameters, route, null, response = response)
    }

    fun loginViaSocialNetworkAndSaveUser(
        context: Context,
        parameters: Map<String, Any>,
        route: SocialURL,
        token: String? = null,
        settings: OkHTTPSettings = OkHTTPSettings(),
        response: (String?, NetworkException?, Boolean, Boolean) -> Unit
    ) {
        loginViaSocial(parameters, route, token, settings) { data, code, message, isRetry ->
            if (data != null) {
                // Non-null data is saved before the callback runs, so the caller sees stored data.
                // A null result skips the save but still reaches the callback.
                VideoChatData.updateVideoChatData(context, data)
            }
            response(data, code, message, isRetry)
        }
    }

}
