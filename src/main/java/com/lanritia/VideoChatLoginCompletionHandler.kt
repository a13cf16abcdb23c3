/*
 * Handles login websocket callbacks for the video chat interactor. Each close, error or failure
 * callback runs the same steps on the UI thread: it raises the relogin time, marks the chat server
 * disconnected, clears the reconnecting-to-lobby flag, and calls internalReconnect with a short
 * reason string. On success, the response is parsed as JSON, stored and passed to internalLogin.
 * It is then mapped to RegistrationData and written through userPhoneState when present.
 */
package com.lanritia

import com.google.gson.GsonBuilder
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import com.telbelia.ws.LoginCompletionHandler
import com.utils.ThreadUtils
import logging.AppLogger
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class VideoChatLoginCompletionHandler(
    private val interactor: VideoChatInteractor,
    private val login: VideoChatInteractor.UserLoginHandler
) : LoginCompletionHandler {

    override fun onWebSocketClosed(
        serverCloseFrame: WebSocketFrame?,
        clientCloseFrame: WebSocketFrame?,
        closedByServer: Boolean
    ) {
        ThreadUtils.runOnUiThread {
            // All five failure callbacks keep this order: relogin time first, then both state
            // flags, and internalReconnect last.
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false
            var data = ""
            try {
                // Either frame may be null, giving for example "1000 null" when only the server
                // sent a close frame.
                data =
                    "${serverCloseFrame?.closeCode} ${clientCloseFrame?.closeCode}"
            } catch (_: Exception) {
            }
            interactor.internalReconnect(login, data)
        }
    }

    override fun onWebSocketClientError(exception: Exception) {
        ThreadUtils.runOnUiThread {
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false
            var data = ""
            try {
                // A null message leaves the reason empty.
                exception.message?.let { data = it }
            } catch (_: Exception) {
            }
            interactor.internalReconnect(login, data)
        }
    }

    override fun onWebSocketFailed(exception: WebSocketException) {
        ThreadUtils.runOnUiThread {
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false
            var data = ""
            try {
                // The reason is the name of the WebSocketError enum constant.
                data = "${exception.error.name}"
            } catch (_: Exception) {
            }
            interactor.internalReconnect(login, data)
        }
    }

    override fun onWebSocketOkHttpFailed(
        t: Throwable,
        response: Response?,
    ) {
        ThreadUtils.runOnUiThread {
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false
            var data = ""
            try {
                // Uses the cause's message, not t's own message; with no cause the reason stays
                // empty.
                t.cause?.message?.let { data = it }
            } catch (_: Exception) {
            }
            interactor.internalReconnect(login, data)
        }
    }

    override fun onWebSocketOkHttpClosed(code: Int, reason: String) {
        ThreadUtils.runOnUiThread {
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false
            var data = ""
            try {
                // For example, code 1001 with reason "going away" gives "1001 going away".
                data = "$code $reason"
            } catch (_: Exception) {
            }
            interactor.internalReconnect(login, data)
        }
    }

    /**
     * Only logs; connection flags and reconnection are untouched here.
     */
    override fun onWebSocketProcessing() {
        AppLogger.logger.log("wsProcessing")
    }

    override fun onWebSocketSuccess(data: String) {
        ThreadUtils.runOnUiThread {
            try {
                // If data is not valid JSON, JSONObject throws and the catch skips login, mapping
                // and the storage write.
                interactor.originalUserRegistrationJson = JSONObject(data)
                interactor.internalLogin(login)
                interactor.videochatUserData = GsonBuilder()
                    .disableHtmlEscaping()
                    .create()
                    .fromJson(data, RegistrationData::class.java)

                // The write is skipped when userPhoneState is null.
                interactor.userPhoneState?.apply {
                    writeDataToExtStorage(interactor.videochatUserData)
                }
            } catch (e: JSONException) {
                // Only JSONException is caught; the stack trace is printed and no reconnect is
                // started.
                e.printStackTrace()
            }
        }
    }
}
