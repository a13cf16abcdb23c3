/*
 * Turns the reply or failure of a lobby login over a web socket into state changes on a
 * VideoChatInteractor and calls on the optional UserLoginHandler. Each LoginCompletionHandler
 * callback posts its work through ThreadUtils.runOnUiThread to a public @JvmStatic handle method
 * in the companion, which forwards to a private process method, so the same handling can also be
 * invoked without an instance. Every failure and close path clears the lobby-reconnecting and
 * chat-server-connected flags, then calls internalReconnect with a short reason string. The
 * success path parses the reply into originalLoginJson, copies settings out of it and then
 * branches on which keys the reply holds: start the chat, show the login view, register again,
 * relogin on a timer, report a ban or ask for an update.
 */
package com.lanritia

import android.content.res.Resources
import logging.AppLogger

import android.graphics.BitmapFactory
import android.util.Base64

import com.google.gson.GsonBuilder
import com.talladex.shared.features.ban.data.BanData
import com.model.commonModels.OriginModel
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import com.telbelia.ws.LoginCompletionHandler
import com.talladex.shared.features.videochat.model.UserJsonUtils
import com.utils.FirebaseAnalitycsUtils
import com.utils.LocalAnalytics
import com.utils.ThreadUtils
import com.utils.UpdateUtils

import kotlinx.coroutines.launch

import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the interactor whose state the callbacks change and the handler to notify. login may be
 * null; then each login?. call is skipped, but the interactor state is still updated.
 */
class InternalLoginHandler internal constructor(
    private val interactor: VideoChatInteractor,
    private val login: VideoChatInteractor.UserLoginHandler?
) : LoginCompletionHandler {

    override fun onWebSocketClientError(exception: Exception) {
        // Like every callback here, the work is handed to ThreadUtils.runOnUiThread, so all
        // outcomes of one login are handled through the same path.
        ThreadUtils.runOnUiThread { handleClientError(interactor, exception, login) }
    }

    override fun onWebSocketClosed(webSocketFrame1: WebSocketFrame?, webSocketFrame2: WebSocketFrame?, closedByServer: Boolean) {
        // closedByServer is not passed on; only the two frames feed the reason string.
        ThreadUtils.runOnUiThread { handleSocketClosed(interactor, webSocketFrame1, webSocketFrame2, login) }
    }

    override fun onWebSocketFailed(webSocketException: WebSocketException) {
        ThreadUtils.runOnUiThread { handleSocketFailure(interactor, webSocketException, login) }
    }

    override fun onWebSocketOkHttpClosed(code: Int, reason: String) {
        ThreadUtils.runOnUiThread {
            handleOkHttpClosed(interactor, code, reason, login)
        }
    }

    /**
     * No state changes while processing; only completed, failed or closed outcomes are handled.
     */
    override fun onWebSocketProcessing() {}

    override fun onWebSocketOkHttpFailed(throwable: Throwable, response: Response?) {
        // Only the throwable is passed on; the HTTP response, if any, goes no further than this
        // method.
        ThreadUtils.runOnUiThread { handleOkHttpFailure(interactor, throwable, login) }
    }

    override fun onWebSocketSuccess(result: String) {
        ThreadUtils.runOnUiThread { handleSocketSuccess(interactor, result, login) }
    }

    companion object {

        /**
         * The exception message becomes the reconnect reason, and a null message becomes an empty
         * string.
         */
        private fun processClientError(interactor: VideoChatInteractor, e: Exception, login: VideoChatInteractor.UserLoginHandler?) {
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false
            var exeptionMsg: String = ""
            try {
                exeptionMsg = e.message ?: ""
            } catch (ignore: Exception) {
            }

            interactor.internalReconnect(login, exeptionMsg)
        }

        private fun processSocketClosed(interactor: VideoChatInteractor, webSocketFrame1: WebSocketFrame?, webSocketFrame2: WebSocketFrame?, login: VideoChatInteractor.UserLoginHandler?) {
            // The relogin delay follows the reconnection schedule, which reloginWithTimer applies on every path.
            interactor.increaseReloginTime()
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false
            var closeReason: String = ""
            try {
                val frame1: WebSocketFrame? = webSocketFrame1
                val frame2: WebSocketFrame? = webSocketFrame2
                // Each frame gives its close code, or the text "null" when the frame is null.
                // Frames with codes 1000 and 1006 give "1000 1006"; two null frames give "null
                // null".
                closeReason = "${frame1?.closeCode} ${frame2?.closeCode}"
            } catch (ignore: Exception) {
            }

            interactor.internalReconnect(login, closeReason)

            // Clears the flag that the login-view outcomes in processSocketSuccess set to true.
            // Both close paths reset it after the reconnect; the error and failure paths leave it
            // as it is.
            interactor.messagingState.isIgnoreError = false
        }

        private fun processSocketFailed(interactor: VideoChatInteractor, webSocketException: WebSocketException, login: VideoChatInteractor.UserLoginHandler?) {
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false
            var errorName: String = ""
            try {
                // The reason is the name of the exception's error enum constant, not its message
                // text.
                errorName = webSocketException.error.name
            } catch (ignore: Exception) {
            }

            interactor.internalReconnect(login, errorName)
        }


        private fun processOkHttpClosed(interactor: VideoChatInteractor, login: VideoChatInteractor.UserLoginHandler?, code: Int, reason : String?) {
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false

            // A null reason is still written into the string, so code 1001 with no reason gives
            // "1001 null".
            interactor.internalReconnect(login, "$code $reason" )
            interactor.messagingState.isIgnoreError = false
        }

        private fun processOkHttpFailed(interactor: VideoChatInteractor, throwable: Throwable, login: VideoChatInteractor.UserLoginHandler?) {
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false
            var message = ""
            try {
                // Reads the message of the cause, not of the throwable itself. With no cause, or a
                // cause without a message, the reason is empty.
                message = throwable.cause?.message ?: ""
            } catch (e: Exception) {

            }

            interactor.internalReconnect(login, message)
        }

        /**
         * Order matters: the reply must parse before anything is read from it, and originModel
         * must be set before the needUpdate checks below read viewPosition and minVersionCode. The
         * outcome branches are tested in a fixed order: ChatAddr, then Error, then IB, then the
         * update check.
         */
        private fun processSocketSuccess(result: String, interactor: VideoChatInteractor, login: VideoChatInteractor.UserLoginHandler?) {
            // Logged before parsing, so replies that are not valid JSON are recorded too.
            LocalAnalytics.addSocketLogs(result)
            interactor.messagingState.isInReconnectingToLobbyState = false

            try {
                // On a parse error the exception is thrown before the assignment, so
                // originalLoginJson keeps its previous value. The method then schedules a relogin
                // with a longer delay and returns without reading any field.
                interactor.originalLoginJson = JSONObject(result)
            } catch (e: JSONException) {
                interactor.increaseReloginTime()
                interactor.reloginWithTimer()
                return
            }

            interactor.videoChatState.originModel = OriginModel.specifyOriginInfo(interactor.originalLoginJson)
            interactor.setupUser(interactor.originalLoginJson, true)

            AppLogger.logger.setTag("ReviewFlow")
            AppLogger.logger.log("startWatchReviewFlow ${interactor.ratingSettings.startWatchReviewFlow}")

            if (interactor.originalLoginJson.has("GlobalSettings")) {

                val globalSettingsArray = interactor.originalLoginJson.getJSONArray("GlobalSettings")
                (globalSettingsArray.takeIf { it.length() > 0 }?.get(0) as? Int)?.let {
                    interactor.privateStartDialogTime = it
                }
            }

            //さいずの更新
            if (interactor.originalLoginJson.has("PicWidth")) {
                try {
                    val size = interactor.originalLoginJson.getInt("PicWidth")
                    // The range is inclusive, so 81 and 1023 are accepted while 80 and 1024 keep
                    // the current bitmapSize. A non-integer value is silently ignored.
                    if (size in 81..1023) {
                        interactor.bitmapSize = size
                    }
                } catch (ignore: JSONException) {
                }
            }

            // online is 0 when the key is missing or not a number. onOnline is called here only
            // when a number is read.
            val online = if (interactor.originalLoginJson.has("Online")) {
                try {
                    val online = interactor.originalLoginJson.getLong("Online")
                    interactor.userInteractorHandler?.onOnline(online)
                    online
                } catch (e: JSONException) {
                    e.printStackTrace()
                    0L
                }
            } else {
                0L
            }

            // A missing or non-boolean IB counts as not banned.
            val isBan = if (interactor.originalLoginJson.has("IB")) {
                try {
                    interactor.originalLoginJson.getBoolean("IB")
                } catch (e: JSONException) {
                    e.printStackTrace()
                    false
                }
            } else {
                false
            }

            if (interactor.originalLoginJson.has("SafeMode")) {
                try {
                    // The value comes from the nested SafeMode object. If SafeMode is not an
                    // object or has no SearchMode, the JSONException is swallowed and no extra
                    // user data is written.
                    val searchMode =
                        interactor.originalLoginJson.getJSONObject("SafeMode").getInt("SearchMode")
                    UserJsonUtils.putToExtraUserDataWithIntValue(
                        "SearchMode",
                        searchMode,
                        interactor,
                        false
                    )
                } catch (ignore: JSONException) {
                }
            }

            // ログイン成功
            if (interactor.originalLoginJson.has("ChatAddr")) {
                // The relogin delay is reset as soon as ChatAddr is present, before the update
                // check and before the chat is started.
                interactor.resetReloginTime()
                if (interactor.originalLoginJson.has("Settings")) {
                    try {
                        //add local settings from login json
                        interactor.userActivityFrameModel.parseFromLobbySettings(interactor.originalLoginJson.getJSONArray("Settings"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // When an update is needed, the chat server is not started and the caller is told
                // to show the update view.
                if (UpdateUtils.needUpdate(interactor.videoChatState.originModel.viewPosition, interactor.videoChatState.originModel.minVersionCode, true, interactor.minVersionCodeForUpdate)) {
                    login?.onUserLoginSuccessWithUpdateView()
                } else {
                    try {
                        // If ChatAddr cannot be read as a string, the chat is marked not connected
                        // and the login fails with the exception text and the current social login
                        // state.
                        val url = interactor.originalLoginJson.getString("ChatAddr")

                        interactor.userInteractorHandler?.onOnline(online)

                        // With an integer DictVer, the dictionary sync is launched in
                        // lifecycleScope and receives the chat URL; without DictVer, or with a
                        // DictVer that is not an integer, start is called right away.
                        if (interactor.originalLoginJson.has("DictVer")) {
                            try {
                                val dicVer = interactor.originalLoginJson.getInt("DictVer")
                                interactor.lifecycleScope.launch {
                                    interactor.syncDictionary(url, dicVer)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                interactor.start(url)
                            }
                        } else {
                            interactor.start(url)
                        }
                    } catch (e: JSONException) {
                        interactor.messagingState.isConnectedToChatServer = false
                        login?.onUserLoginFail(e.toString(), interactor.socialLoginSate)
                    }
                }

            } else if (interactor.originalLoginJson.has("Error")) {
                try {
                    // The Error code is read again for each comparison against the
                    // LobbyServerMessageError types. A non-integer Error ends in the catch below,
                    // and no relogin is scheduled.
                    if (interactor.originalLoginJson.getInt("Error") == VideoChatInteractor.LobbyServerMessageError.NO_SOCIAL_DATA.type) {
                        interactor.userInteractorHandler?.onOnline(online)
                        login?.onUserLoginShowLoginView(online)
                        interactor.messagingState.isIgnoreError = true
                        interactor.socialLoginSate = VideoChatInteractor.SocialLoginState.RequireLoggedIn.value
                    } else if (interactor.originalLoginJson.getInt("Error") == VideoChatInteractor.LobbyServerMessageError.BROKEN_DATA.type) {
                        if (interactor.configModel.videochatFeatures.isForceRegisterWhenUserIdBroken) {
                            // The counter is only increased here, never reset. Starting from 0,
                            // the first three BROKEN_DATA replies each trigger internalRegister.
                            // Once it equals 3, nothing is done: no registration and no relogin.
                            if (interactor.forceRegistrationAttempt != 3) {
                                interactor.forceRegistrationAttempt++
                                interactor.internalRegister(interactor.userLoginHandler)
                            }
                        } else {
                            interactor.reloginWithTimer()
                        }

                    } else if (interactor.originalLoginJson.getInt("Error") == VideoChatInteractor.LobbyServerMessageError.SOCIAL_DATA_NOT_VALID.type) {
                        // An invalid social login logs out first, then clears the
                        // reconnect-to-interlocutor and isWRD flags and asks for the login view.
                        interactor.logout()

                        interactor.userInteractorHandler?.onOnline(online)
                        login?.onUserLoginShowLoginView(online)
                        interactor.messagingState.isIgnoreError = true
                        interactor.messagingState.isMaybeReconnectToInterlocutor = false
                        interactor.messagingState.isWRD = false
                        interactor.socialLoginSate =
                            VideoChatInteractor.SocialLoginState.RequireLoggedIn.value
                    } else {
                        // Any other error code retries on the relogin timer without increasing the
                        // delay here.
                        interactor.reloginWithTimer()
                    }
                } catch (e: JSONException) {
                    // A non-integer Error only prints the stack trace and schedules nothing.
                    e.printStackTrace()
                }

            } else if (isBan) {
                // Reached only when the reply has neither ChatAddr nor Error and IB is true.
                interactor.messagingState.isConnectedToChatServer = false
                interactor.messagingState.isMaybeReconnectToInterlocutor = false
                interactor.messagingState.isWRD = false
                login?.onUserLoginShowLoginView(online)
                interactor.messagingState.isIgnoreError = true
                interactor.socialLoginSate =
                    VideoChatInteractor.SocialLoginState.RequireLoggedIn.value
            } else if (!UpdateUtils.needUpdate(interactor.videoChatState.originModel.viewPosition, interactor.videoChatState.originModel.minVersionCode, false, interactor.minVersionCodeForUpdate)) {//BANデータ処理
                var ban = false
                // Only the presence of BanId decides the ban path; its value is not read here.
                if (interactor.originalLoginJson.has("BanId")) {
                    ban = true
                }
                if (ban) {
                    interactor.banModel = BanModel()
                    val gson = GsonBuilder().disableHtmlEscaping().create()
                    // The whole reply is deserialised as BanData, so its fields are taken from the
                    // top level of the login JSON.
                    interactor.banModel?.banData =
                        gson.fromJson(interactor.originalLoginJson.toString(), BanData::class.java)

                    // Unlike the other outcomes that end without starting the chat, the ban path
                    // marks the chat server as connected. It also drops reported images and the
                    // areYouThere preference.
                    interactor.messagingState.isConnectedToChatServer = true
                    interactor.messagingState.isMaybeReconnectToInterlocutor = false
                    interactor.messagingState.isWRD = false
                    interactor.reportedImages.clear()
                    interactor.prefs.areYouThere = null

                    var banPicByteArray: ByteArray? = null

                    try {
                        val encodedByte = interactor.banModel?.banData?.picture
                        // Any decode failure is swallowed and leaves the byte array null, so no
                        // bitmap or largeScreen value is set.
                        banPicByteArray = Base64.decode(encodedByte, Base64.DEFAULT)
                    } catch (ignore: Exception) {
                    }

                    if (banPicByteArray != null) {
                        val bmp =
                            BitmapFactory.decodeByteArray(banPicByteArray, 0, banPicByteArray.size)
                        interactor.banModel?.bitmap = bmp
                        // largeScreen is true when the decoded picture is wider than the device
                        // screen in pixels, for example a 1200 px picture on a 1080 px wide
                        // screen. A picture that does not decode gives false.
                        interactor.banModel?.largeScreen = bmp != null && bmp.width > Resources.getSystem().displayMetrics.widthPixels
                    }

                    interactor.banModel?.unbanForKidsDisabled = interactor.configModel.unbanConditions.unbanForKidsDisabled

                    // The ban is reported only when banModel is still set after the steps above.
                    if (interactor.banModel != null) {
                        login?.onUserLoginSuccessWithBan(interactor.banModel!!)
                    }

                } else {
                    // No BanId and no update needed: the reply is treated as a broken login, so
                    // the user is logged out and sent to the login view.
                    FirebaseAnalitycsUtils.maybeDetectLoginBrokenState(result, interactor.originalUserRegistrationJson)
                    interactor.logout()
                    interactor.messagingState.isMaybeReconnectToInterlocutor = false
                    interactor.messagingState.isConnectedToChatServer = false
                    interactor.messagingState.isWRD = false
                    login?.onUserLoginShowLoginView(online)
                    interactor.socialLoginSate =
                        VideoChatInteractor.SocialLoginState.RequireLoggedIn.value
                }
            } else {
                // Reached only when an update is needed and none of the earlier keys or flags
                // applied.
                interactor.messagingState.isMaybeReconnectToInterlocutor = false
                interactor.messagingState.isWRD = false
                login?.onUserLoginSuccessWithUpdateView()
            }
        }

        /**
         * Static entry point so the failure can be handled without an InternalLoginHandler
         * instance; it forwards the arguments unchanged.
         */
        @JvmStatic
        fun handleSocketFailure(interactor: VideoChatInteractor, webSocketException: WebSocketException, login: VideoChatInteractor.UserLoginHandler?) {
            processSocketFailed(interactor, webSocketException, login)
        }

        @JvmStatic
        fun handleClientError(interactor: VideoChatInteractor, e: Exception, login: VideoChatInteractor.UserLoginHandler?) {
            processClientError(interactor, e, login)
        }

        @JvmStatic
        fun handleSocketClosed(interactor: VideoChatInteractor, webSocketFrame1: WebSocketFrame?, webSocketFrame2: WebSocketFrame?,  login: VideoChatInteractor.UserLoginHandler?) {
            processSocketClosed(interactor, webSocketFrame1,webSocketFrame2,  login)
        }

        @JvmStatic
        fun handleOkHttpFailure(interactor: VideoChatInteractor, throwable: Throwable, login: VideoChatInteractor.UserLoginHandler?) {
            processOkHttpFailed(interactor, throwable, login)
        }

        @JvmStatic
        fun handleOkHttpClosed(interactor: VideoChatInteractor, code: Int, reason: String?, login: VideoChatInteractor.UserLoginHandler?) {
            // The arguments are reordered here because processOkHttpClosed takes login before code
            // and reason.
            processOkHttpClosed(interactor, login, code, reason)
        }

        @JvmStatic
        fun handleSocketSuccess(interactor: VideoChatInteractor, result: String, login: VideoChatInteractor.UserLoginHandler?) {
            // The arguments are reordered here because processSocketSuccess takes the reply text
            // first.
            processSocketSuccess(result, interactor, login)
        }
    }

}
