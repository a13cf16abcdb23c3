/*
 * Sends an unban request. The parameters go through JsonDecoder.decodeWithoutHTMLEscaping and are
 * posted with makePostUrlRequest to the remote-config unbanURL with "/unbans/android" added.
 */
package com.telbelia.socialNetwork

import callbacks.ResponseCallback
import com.services.FirebaseRemoteConfigService
import com.utils.JsonDecoder

internal class UnbanManager : ApiHandler() {
    fun unban(parameters: Map<String, Any>, response: ResponseCallback) {
        val data = JsonDecoder.decodeWithoutHTMLEscaping(parameters)
        makePostUrlRequest(
            FirebaseRemoteConfigService.firebaseRemoteConfigModel.urlConfig.unbanURL + "/unbans/android", data, response
        )
    }
}
