/*
 * Turns the login parameters into JSON without HTML escaping and sends them, with an optional
 * token, to the session path of the chosen social route.
 */
package com.telbelia.socialNetwork.apiWorkers

import callback.ResponseCallback
import com.telbelia.socialNetwork.ApiHandler
import com.telbelia.socialNetwork.OkHTTPSettings
import com.utils.JsonDecoder

open class SocialLoginApi : ApiHandler() {
    fun loginViaSocial(
        map: Map<String, Any?>?,
        route: SocialURL,
        token: String? = null,
        settings: OkHTTPSettings = OkHTTPSettings(false, false),
        response: ResponseCallback
    ) {
        // map must not be null, because casting null to the non-null Map type throws.
        val encodedString = JsonDecoder.decodeWithoutHTMLEscaping(map as Map<String, Any>)
        makeInitialLoginRequestWithoutToken(route.domain, response, encodedString, token, settings)
    }
}
