package com.lanritia

import android.app.Activity
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import android.graphics.Bitmap
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.talladex.shared.features.videochat.webrtc.data.BeginDialog
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateDataContainer
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateListContainer
import com.talladex.shared.features.videochat.webrtc.data.InterlocutorVideoFrameResponseData
import com.talladex.shared.features.videochat.webrtc.data.NoFaceDataContainer
import com.talladex.shared.features.videochat.webrtc.data.RequestedInterlocutorVideoFrameData
import com.talladex.shared.features.videochat.webrtc.data.RequestedVideoFrameData
import com.talladex.shared.features.videochat.webrtc.data.SessionDescriptionCompressedContainer
import com.talladex.shared.features.videochat.webrtc.data.SessionDescriptionData
import com.talladex.shared.features.videochat.webrtc.data.SessionDescriptionDataContainer
import com.talladex.shared.features.videochat.webrtc.data.VideoFrameResponseData
import com.utils.WebRTCSignalingConfiguration
import peerconnection.PeerConnectionObserver
import appstate.AppState
import blocking.BlockUserManager
import com.chat.api.data.videochat.DialogCodecs
import com.chat.api.data.videochat.DialogState
import com.chat.api.data.videochat.VideoChatCommandEncoder
import com.chat.api.domain.model.results.onError
import com.chat.api.domain.model.results.onSuccess
import com.chat.api.domain.model.videochat.VideoChatCommand
import com.chat.api.domain.repository.AuthRepository
import com.chat.api.domain.repository.DictionaryRepository
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.UserSessionRepository
import com.Constants
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.model.commonModels.InterlocutorModel
import com.model.commonModels.TranslationStateModel
import com.model.uimodels.countryModel.CountryModel
import com.syvitra.RatingSettingsViewModel
import com.syvitra.ReviewManager
import com.syvitra.SelfieTrackingManager
import com.syvitra.SharedPreferencesManager
import com.talladex.shared.features.videochat.model.FirebaseConfigModel
import com.talladex.shared.features.videochat.model.UserActivityFrameModel
import com.talladex.shared.features.videochat.model.VideoChatMessagesRepository
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateData
import com.talladex.shared.features.videochat.webrtc.data.SDPDescription
import com.telbelia.socialNetwork.VideoChatRepository
import com.telbelia.ws.LoginWebSocketOkHttpWorker
import com.telbelia.ws.MessagingState
import com.telbelia.ws.MessagingWebSocketOkHttpWorker
import com.telbelia.ws.RegisterWebSocketOkHttpWorker
import com.telbelia.ws.VideoChatMessageInterface
import com.telbelia.translation.TranslationWorker
import com.model.uimodels.chatMessageModel.ChatMessageModel
import com.telnolia.tv.core.config.FirebaseConfig
import com.telnolia.tv.VideoChatActivity
import com.telnolia.tv.core.config.URLConfig
import com.user.UserPhoneState
import com.utils.BitmapUtils
import com.utils.Codec
import com.utils.ExplicitWordsDataSource
import com.utils.RC4
import com.utils.detectors.FaceDetector
import com.utils.detectors.HandLandmarkerHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoSink
import stream.StreamManager

/**
 * The video chat core: logs in to the lobby (registering first when no stored user exists),
 * connects to the chat server it names, and runs dialogs there: pairing, the offer/answer and ICE
 * exchange of the peer connection, chat text, "next" and stop, bans and the are-you-there prompt.
 */
@Singleton
class VideoChatInteractor @Inject constructor(
    val networkRepository: NetworkRepository,
    val dictionaryRepository: DictionaryRepository,
    val userSessionRepository: UserSessionRepository,
    val authRepository: AuthRepository,
    val videoChatRepository: VideoChatRepository,
    val blockUserManager: BlockUserManager,
    val prefs: SharedPreferencesManager,
    val selfieTrackingManager: SelfieTrackingManager,
    val faceDetector: FaceDetector,
) {
    /** The lobby's Error codes, the chat server's login results (LGR) for the same cases. */
    enum class LobbyServerMessageError(val type: Int) {
        NO_SOCIAL_DATA(7), BROKEN_DATA(4), SOCIAL_DATA_NOT_VALID(5)
    }

    enum class SocialLoginState(val value: Int) {
        None(0), RequireLoggedIn(1)
    }

    /** What the screen is told of a lobby login. */
    interface UserLoginHandler {
        fun onUserLoginSuccessWithUpdateView()
        fun onUserLoginFail(error: String, socialLoginState: Int)
        fun onUserLoginShowLoginView(online: Long)
        fun onUserLoginSuccessWithBan(banModel: BanModel)
    }

    /** The message menu's host and its two actions. */
    class MessageMenu {
        var activity: Activity? = null
        var primaryAction: () -> Unit = {}
        var secondaryAction: () -> Unit = {}
    }

    /** Translation of chat text: its state, the language of the user's own text and interests. */
    class MessageProcessor {
        val translationState = TranslationStateModel()
        var currentOgLang: String = ""
        var interestsMap: Map<String, String> = emptyMap()
    }

    inner class PhoneStateManager {
        val phoneState: UserPhoneState by lazy { UserPhoneState(context) }
    }

    @Inject
    @ApplicationContext
    lateinit var context: Context

    @Inject
    lateinit var appState: AppState

    @Inject
    lateinit var messagesRepository: Provider<VideoChatMessagesRepository>

    val store: SharedPreferencesManager get() = prefs
    val messagingState = MessagingState()
    val videoChatState = VideoChatState()
    @JvmField val translationState: TranslationStateModel = videoChatState.translationStateModel
    val interlocutor: InterlocutorModel get() = videoChatState.interlocutor
    val userActivityFrameModel = UserActivityFrameModel()
    val configModel: FirebaseConfigModel get() = FirebaseConfig.cachedModel
    val phoneStateManager = PhoneStateManager()
    var userPhoneState: UserPhoneState? = null
        get() = field ?: phoneStateManager.phoneState
    val messageMenu = MessageMenu()
    val processor = MessageProcessor()
    var translateEvent: (() -> Unit)? = null
    var ratingSettings = RatingSettingsViewModel().apply { onStartReviewFlow = { requestReview() } }

    var activity: Activity? = null
    var lifecycleScope: CoroutineScope = MainScope()
    val mainScope: CoroutineScope = MainScope()
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    var streamManager: StreamManager? = null
    var localVideoSink: VideoSink? = null
    var versionCode: Int = 0
    var savedState: MutableMap<String, String> = mutableMapOf()

    val gson: Gson = Gson()
    private val commandEncoder = VideoChatCommandEncoder(DialogCodecs(), DialogState())
    val gsonNoHtmlEscaping: Gson = GsonBuilder().disableHtmlEscaping().create()

    // Lobby login
    var originalLoginJson = JSONObject()
    var originalUserRegistrationJson = JSONObject()
    lateinit var videochatUserData: RegistrationData
    @JvmField var originExtraUserData: JSONObject? = null
    /** The dialog data sent with the login and in UDD: {"DialogData": "<json>"}. */
    @JvmField var dialogData: JSONObject? = null
    @JvmField var previewPic: String? = null
    var userLoginHandler: UserLoginHandler? = null
    var userInteractorHandler: UserInteractorHandler? = null
    var banModel: BanModel? = null
    var socialLoginSate: Int = SocialLoginState.None.value
    var forceRegistrationAttempt = 0
    var privateStartDialogTime = 0
    var bitmapSize = 320
    /** The app's own version code, which the lobby's minimum is compared with. */
    val minVersionCodeForUpdate: Int get() = versionCode
    val reportedImages: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    private var reloginTime = 0L
    /** Lobby logins since the chat server last accepted one: the ones that failed in a row, and the one under way. */
    private var loginAttempts = 0
    private var reloginJob: Job? = null
    private var active = false
    private var onConnected: (() -> Unit)? = null

    private val onlineCount = MutableStateFlow(0L)
    val initialOnline: Long get() = onlineCount.value
    val onlineCountFlow: Flow<Long> = onlineCount

    // Dialog and WebRTC
    private val _inSearch = MutableStateFlow(false)
    val inSearch: StateFlow<Boolean> = _inSearch
    var peerConnection: PeerConnection? = null
    var progressConnectionStreamJob: Job? = null
    var reconnectionProgressJobTime: Long = 3000L
    internal var codecIce: Codec? = null
    internal var codecWrd: Codec? = null
    var handLandmarkerHelper: HandLandmarkerHelper? = null
    var isFirtsFuckDetected = false
    val midFuckB64Images: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    private val pendingIce = mutableListOf<IceCandidate>()
    private var remoteDescriptionSet = false
    /** The partner's dialog data, from the dialog's start or its update (UDD). */
    var dialogDataOfInterlocutor: String? = null
        set(value) {
            field = value
            // whether the partner wants chat text translated, and their language
            runCatching { JSONObject(value.orEmpty()) }.getOrNull()?.let {
                translationState.isTranslateMessagesFromOtherSide = it.optBoolean("translate")
                translationState.translateTo = it.optString("language")
            }
        }
    /** The translation service's token, which the chat server hands out (STT). */
    var translationToken: String? = null
    /** Translates this user's chat text for the partner, with the token of the chat server. */
    val translationWorker = TranslationWorker().apply { translationParameters = FirebaseConfig.cachedModel.translation }
    /** How often the server said this user was reported (REN). */
    var reportedCount = 0
    /** The latest frame of the local camera, which face detection looks at. */
    @Volatile var lastLocalFrame: Bitmap? = null
    private var frameSamplingJob: Job? = null
    private val interlocutorTexts = Channel<String>(Channel.BUFFERED)

    /** The messaging (video chat) socket. */
    var messagingWorker = MessagingWebSocketOkHttpWorker.shared()
    val messagingDelegate = MessagingDelegate()

    // ----- The screen's lifecycle

    /** Logs in and connects to the chat; onConnected runs once the chat server accepts the login. */
    fun connect(onConnected: () -> Unit) {
        this.onConnected = onConnected
        setActive(true)
        if (messagingState.isConnectedToChatServer) onConnected()
        else if (!messagingState.isInReconnectingToLobbyState) login(userLoginHandler)
    }

    fun cancelLogin() {
        reloginJob?.cancel()
        messagingState.isInReconnectingToLobbyState = false
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun detach() {
        setActive(false)
        reloginJob?.cancel()
        stopDialog()
        closePeerConnection()
        messagingState.isIgnoreError = true
        messagingWorker.close()
        messagingState.isConnectedToChatServer = false
        activity = null
        messageMenu.activity = null
    }

    fun sendCommand(command: String) = sendText(command)

    fun sendText(text: String) {
        messagingWorker.sendText(text)
    }

    /** The user's own country (from the SIM), sent with the next lobby login. */
    fun setCountryCode(countryCode: String) {
        videoChatState.loginCountry = CountryModel().apply { this.countryCode = countryCode }
    }

    /** Play's in-app review; once it ends, RatingReviewHandler sends the rating. */
    fun requestReview() {
        val activity = activity ?: return
        ReviewManager(activity).apply { handler = RatingReviewHandler(this@VideoChatInteractor) }.requestReview(activity)
    }

    /** The country searched in follows the stored choice; the chat server filters the next partners by it. */
    fun resetVideoChatState() {
        videoChatState.selectedCountry = prefs.selectedCountry
        if (messagingState.isConnectedToChatServer) sendCountryFilter()
    }

    /** The chat server's country filter (FIL) in the data layer's form; no screen sets gender preferences. */
    private fun sendCountryFilter() =
        commandEncoder.encode(VideoChatCommand.SetCountryFilter(videoChatState.selectedCountry.countryCode, false, false)).forEach { sendText(it) }

    fun refreshAreYouThere() {
        prefs.areYouThere?.let { userInteractorHandler?.showAreYouThereScreen(it) }
    }

    fun updateTranslationMenu() {
        videoChatState.translationStateModel.requireTranslateMessages =
            processor.translationState.requireTranslateMessages
        videoChatState.translationStateModel.translateFrom = processor.translationState.translateFrom
        userInteractorHandler?.langSpecified(videoChatState.translationStateModel)
        userInteractorHandler?.sexSpecified(videoChatState.sexModel)
    }

    /** Hands each chat text of the partner on to the messages repository, until cancelled. */
    suspend fun toTextFlow() {
        for (text in interlocutorTexts) {
            messagesRepository.get().onInterlocutorMessageReceived(text)
        }
    }

    /** The app publishes no dynamic shortcuts: ones left by an older build are removed. */
    suspend fun updateShortcuts(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
        val manager = activity.getSystemService(ShortcutManager::class.java) ?: return
        manager.dynamicShortcuts = emptyList<ShortcutInfo>()
    }

    // ----- Lobby login and registration

    fun login(handler: UserLoginHandler?) {
        userLoginHandler = handler
        loginAttempts++
        val stored = readRegistration()
        if (stored == null) internalRegister(handler) else {
            originalUserRegistrationJson = stored
            internalLogin(handler)
        }
    }

    private fun readRegistration(): JSONObject? {
        var result: JSONObject? = null
        userPhoneState?.readDataFromExtStorage { data, json -> if (data != null) result = json }
        return result
    }

    /** Registers a new lobby user; the answer (UserId, Hmac, ...) leads to internalLogin. */
    fun internalRegister(handler: UserLoginHandler?) {
        messagingState.isInReconnectingToLobbyState = true
        RegisterWebSocketOkHttpWorker.shared().registerWithUrl(
            URLConfig.registerWSURL, VideoChatLoginCompletionHandler(this, handler ?: userLoginHandler ?: NoLoginHandler)
        )
    }

    /** Logs the registered user in to the lobby; InternalLoginHandler reads the answer. */
    fun internalLogin(handler: UserLoginHandler?) {
        messagingState.isInReconnectingToLobbyState = true
        LoginWebSocketOkHttpWorker.shared().loginWithUrl(
            URLConfig.loginWSURL, buildLoginJson().toString(), InternalLoginHandler(this, handler)
        )
    }

    /**
     * The lobby login: the stored registration (UserId, Hmac, InitalAddr, CreatedAt), the app's
     * origin and version, the user's country, gender and language, and the social session's
     * video chat data (VideochatData, VideochatHmac) when the user has logged in socially.
     */
    fun buildLoginJson(): JSONObject {
        val json = JSONObject(originalUserRegistrationJson.toString())
        json.put("OriginId", ORIGIN_ID)
        json.put("Version", versionCode)
        json.put("Country", videoChatState.loginCountry.countryCode)
        json.put("Gender", videoChatState.sexModel.type)
        json.put("Lang", store.interfaceLanguage().id)
        userSessionRepository.fetchSocialSession()?.takeIf { it.videochatData.isNotEmpty() }?.let {
            json.put("VideochatData", it.videochatData)
            json.put("VideochatHmac", it.videochatHmac)
        }
        return json
    }

    /**
     * The chat server login (LOG): the registration and the lobby's answer, with the extra user
     * data and dialog data, and the offer of batched ICE (with the dictionaries' version once both
     * are loaded).
     */
    fun buildChatLoginJson(): JSONObject {
        val json = buildLoginJson()
        originalLoginJson.keys().forEach { json.put(it, originalLoginJson.get(it)) }
        originExtraUserData?.optString("ExtraUserData")?.let { json.put("ExtraUserData", it) }
        dialogData?.optString("DialogData")?.let { json.put("DialogData", it) }
        json.put("BatchICE", true)
        if (codecIce != null && codecWrd != null && originalLoginJson.has("DictVer")) json.put("DictVer", originalLoginJson.optInt("DictVer")) else json.remove("DictVer")
        return json
    }

    /** While the user looks for partners, the local camera's frames are checked for a face. */
    private fun startFrameSampling() {
        if (frameSamplingJob?.isActive == true) return
        frameSamplingJob = mainScope.launch {
            while (messagingState.isSearchState) {
                streamManager?.capturePreviewFrame { frame ->
                    lastLocalFrame = frame
                    scope.launch {
                        processNextFrame(frame)
                        if (messagingState.isBGD) detectMidFingerLiveStream(frame)
                    }
                }
                delay(FRAME_SAMPLING_MS)
            }
        }
    }

    fun internalReconnect(handler: UserLoginHandler?, reason: String) {
        AppLogger.log("internalReconnect $reason")
        // isIgnoreError stops only the messaging socket's reconnects (onConnectionAborted): a reopened screen's failed
        // lobby login is retried, and the closed screen's socket, closing late, starts no second login; the retry reports to
        // the open screen's handler, not to the one that the failed login carried
        if (!active) return
        reloginWithTimer()
    }

    /**
     * The wait before the next login: the step of Remote Config's reconnection schedule (websocket_timeouts) for the
     * logins that failed in a row, its last step once they run out.
     */
    fun increaseReloginTime() {
        val timeouts = configModel.reconnection.webSocketTimeouts
        reloginTime = timeouts.getOrElse((loginAttempts - 1).coerceAtLeast(0)) { timeouts.last() }.toLong()
    }

    fun resetReloginTime() {
        reloginTime = 0L
    }

    fun reloginWithTimer() {
        increaseReloginTime()
        reloginJob?.cancel()
        reloginJob = mainScope.launch {
            delay(reloginTime)
            if (active) login(userLoginHandler)
        }
    }

    fun logout() {
        VideoChatData.clear(context)
        scope.launch { runCatching { authRepository.logOut() } }
    }

    /** Takes the lobby's answer: the online count and the country the server sees the user in. */
    fun setupUser(json: JSONObject, fromLogin: Boolean) {
        if (json.has("Online")) onlineCount.value = json.optLong("Online")
        json.optString("Country").takeIf { it.isNotEmpty() }?.let {
            videoChatState.chatServerUserCountry = CountryModel().apply { countryCode = it }
        }
    }

    /** Downloads the social session and its user again and stores them. */
    fun updateSession(force: Boolean) = videoChatRepository.updateSession()

    suspend fun syncDictionary(url: String, version: Int) = loadDictionariesAndStart(url, version)

    suspend fun updateOrLoadIceDictionary(version: Int) {
        dictionaryRepository.getIceDictionary(version)?.let { return storeIceDictionary(version, it) }
        networkRepository.downloadIceDictionary(version)
            .onSuccess { storeIceDictionary(version, it) }
            .onError { logIceDictionaryError(it) }
    }

    suspend fun updateOrLoadWrdDictionary(version: Int) {
        dictionaryRepository.getWrdDictionary(version)?.let { return storeWrdDictionary(version, it) }
        networkRepository.downloadWrdDictionary(version)
            .onSuccess { storeWrdDictionary(version, it) }
            .onError { logWrdDictionaryError(it) }
    }

    /** Connects the messaging socket to the chat server the lobby named. */
    fun start(url: String) {
        messagingState.isIgnoreError = false
        messagingWorker.attachMessagingState(messagingState)
        messagingWorker.setMessagingDelegate(messagingDelegate)
        messagingWorker.reconnectToUrl(url)
    }

    // ----- Dialogs

    /** Looks for a partner ("next"): a running dialog ends, and the server pairs this user again. */
    fun beginNewDialog() {
        endDialog()
        messagingState.isSearchState = true
        _inSearch.value = true
        startFrameSampling()
        startSelfieTracking()
        sendText("NXT{}")
    }

    /** Stops chatting: the dialog ends and no partner is looked for. */
    fun stopDialog() {
        messagingState.isSearchState = false
        _inSearch.value = false
        endDialog()
        frameSamplingJob?.cancel()
        selfieTrackingManager.dispose()
        sendText("DEA{}")
    }

    /**
     * Sends chat text to the partner; a translation that differs from it goes as a second line,
     * the way the partner's VideoChatMessagesRepository reads it.
     */
    fun sendChatMessage(message: String, translatedMessage: String) {
        if (!messagingState.isBGD) return
        val text = if (translatedMessage.isBlank() || translatedMessage == message) message else "$message\n$translatedMessage"
        sendText("CHT" + JSONObject().put("Text", text).put("PairId", messagingState.pairId))
    }

    /**
     * Sends this user's chat text; when either side wants translation, the text goes with its translation into
     * the partner's language (the original alone when it is not translated).
     */
    fun sendChatMessage(message: String) {
        if (!translationState.isTranslateMessages && !translationState.isTranslateMessagesFromOtherSide) return sendChatMessage(message, message)
        val model = ChatMessageModel().apply { messageText = message }
        translationWorker.translate(translationState.translateFrom, translationState.translateTo, model, object : TranslationWorker.Handler {
            override fun messageTranslated(message: ChatMessageModel) = sendChatMessage(model.messageText.orEmpty(), message.messageTextTranslated.orEmpty())
            override fun messageNotTranslated(message: ChatMessageModel) = sendChatMessage(model.messageText.orEmpty(), model.messageText.orEmpty())
            override fun messageTranslatedInWaitingState(message: ChatMessageModel) {}
        })
    }

    /** Reports the current partner to the server. */
    fun reportSelectedUser() {
        messagingState.reportedPairId = messagingState.pairId
        sendText("REU" + JSONObject().put("PairId", messagingState.pairId))
    }

    private fun endDialog() {
        messagingState.isBGD = false
        messagingState.isWRD = false
        closePeerConnection()
    }

    fun abortProgressJob() {
        progressConnectionStreamJob?.cancel()
        progressConnectionStreamJob = null
    }

    fun onShowReconnectionProgress(show: Boolean, data: Any?) {
        AppLogger.log("reconnection progress $show")
    }

    fun maybeDisableVideoRenderer() {}

    fun stopMidFingerDetect() {
        handLandmarkerHelper?.clearHandLandmarker()
    }

    /** Each dialog starts middle-finger detection on the local frames afresh, with no pictures held. */
    fun startMidFingerDetect() {
        midFuckB64Images.clear()
        isFirtsFuckDetected = false
        handLandmarkerHelper?.run { clearHandLandmarker(); setupHandLandmarker() }
            ?: run { handLandmarkerHelper = HandLandmarkerHelper(context, HandLandmarkListener(this)) }
    }

    /** Selfie tracking runs while a user with a social session looks for partners. */
    private fun startSelfieTracking() {
        val userId = userSessionRepository.fetchSocialSession()?.userId?.takeIf { it >= 0 } ?: return
        selfieTrackingManager.start(scope, userId, configModel.selfieTracking) { lastLocalFrame }
    }

    fun debugWithMessageTrack(message: String) = AppLogger.logger.tag("MessageTrack").debug(message)

    fun debugMidFuckTrack(message: String) = AppLogger.logger.tag("MidFinger").debug(message)

    private fun closePeerConnection() {
        streamManager?.peerConnectionObserver?.close()
        streamManager?.peerConnectionObserver = null
        peerConnection?.close()
        peerConnection?.dispose()
        peerConnection = null
        remoteDescriptionSet = false
        pendingIce.clear()
        streamManager?.setCurrentRemoteVideoTrack(null)
        streamManager?.setCurrentRemoteAudioTrack(null)
    }

    private object NoLoginHandler : UserLoginHandler {
        override fun onUserLoginSuccessWithUpdateView() {}
        override fun onUserLoginFail(error: String, socialLoginState: Int) {}
        override fun onUserLoginShowLoginView(online: Long) {}
        override fun onUserLoginSuccessWithBan(banModel: BanModel) {}
    }

    /** The messaging socket's events, on the main thread. */
    inner class MessagingDelegate : VideoChatMessageInterface {
        override fun onConnected() {
            sendText("LOG" + buildChatLoginJson())
        }

        override fun onProcessData() {}

        override fun onLoginMessage() {
            messagingState.isConnectedToChatServer = true
            resetReloginTime()
            loginAttempts = 0
            onConnected?.invoke()
            sendCountryFilter()
            if (messagingState.isSearchState) beginNewDialog()
        }

        override fun onBeginDialog(data: String) = beginDialog(gson.fromJson(data, BeginDialog::class.java))

        override fun onUpdateDataDialog(data: String) {
            dialogDataOfInterlocutor = JSONObject(data).optString("Data")
        }

        override fun onEndDialog(keepSearching: Boolean) {
            endDialog()
            userInteractorHandler?.onEnd()
            if (!keepSearching) {
                messagingState.isSearchState = false
                _inSearch.value = false
            }
        }

        override fun onEndGCDDialog(pairId: Long) {
            if (pairId == messagingState.pairId) endDialog()
        }

        override fun onDescriptionReceived(data: String) = receiveDescription(data)

        override fun onIceCandidateReceived(data: String) = receiveIce(data)

        override fun onStreamForAdminRequest(data: String) {}
        override fun onAdminDescriptionReceived(data: String, adminId: Long) {}
        override fun onAdminIce(data: String) {}

        /** The server's are-you-there request: the user has shown no face for too long. */
        override fun onNoFaceDataReceived(data: String) {
            val noFace = gson.fromJson(data, NoFaceDataContainer::class.java).data ?: return
            if (!noFace.isNoFace && !noFace.isNoSelfie) return
            val model = AreYouThereModel(
                bitmapFile = noFace.noFaceBase64Picture,
                time = userActivityFrameModel.currentTime.coerceAtLeast(userActivityFrameModel.startTimer),
                needCheckMovement = userActivityFrameModel.checkMotionEnabled
            )
            prefs.areYouThere = model
            userInteractorHandler?.showAreYouThereScreen(model)
        }

        override fun onOnlineUsers(count: Int) {
            onlineCount.value = count.toLong()
            userInteractorHandler?.onOnline(count.toLong())
        }

        override fun onInterlocutorMessage(message: String) {
            interlocutorTexts.trySend(message)
        }

        override fun onMicrosoftToken(token: String) {
            translationToken = token
            translationWorker.token = token
        }

        /** This user was reported: the frame of the moment is kept for the server's report pictures (ReportPics). */
        override fun onReported() {
            reportedCount++
            lastLocalFrame?.let { reportedImages.add(BitmapUtils.compressBitmapAndPackToBase64(it, bitmapSize)) }
        }

        /**
         * The server asks for this user's frame (Pic, always: the latest local frame at the lobby's PicWidth) and
         * what else it names: face data, middle-finger pictures, the flagged texts (Quotes, RC4-coded as the bad-words
         * list), the report pictures and the stream's size.
         */
        override fun onRequireScreenshotWithServerRequest(data: String) {
            val request = gson.fromJson(data, RequestedVideoFrameData::class.java)
            val frame = lastLocalFrame
            scope.launch {
                val faces = frame?.let { runCatching { detectFaces(it) }.getOrNull() }
                val response = VideoFrameResponseData(
                    rectFaces = faces?.map { mapOf("x" to it.left, "y" to it.top, "w" to it.width(), "h" to it.height()) } ?: emptyList(),
                    faceDetectionError = if (frame == null) 1 else null,
                    base64Image = frame?.let { BitmapUtils.compressBitmapAndPackToBase64(it, bitmapSize) },
                    encodedQuotes = if (request.getQuotes) RC4.encryptData(gson.toJson(ExplicitWordsDataSource.getCurrentUserExplicitWords()), Constants.rc4KeyBadWords) else null,
                    extraPics = if (request.getExtraPics) gson.toJson(midFuckB64Images.toList()) else null,
                    rtcData = if (request.getRtcData) frame?.let { gson.toJson(RtcData(streamSettings = StreamSettings(it.width, it.height))) } else null
                )
                if (request.getReportPics) response.bas64ReportedImages = synchronized(reportedImages) { gson.toJson(reportedImages) }
                sendText("PIC" + gsonNoHtmlEscaping.toJson(response))
            }
        }

        /** The server asks for the partner's frame as this user sees it: it goes back with the pair id (GPP). */
        override fun onRequireInterlocutorScreenshotWithServerRequest(data: String) {
            val pairId = gson.fromJson(data, RequestedInterlocutorVideoFrameData::class.java).pairId ?: return
            (activity as? VideoChatActivity)?.cubeLayout?.pageDialogRemoteView?.remoteRenderer?.captureScreenshot { frame ->
                sendText("GPP" + gsonNoHtmlEscaping.toJson(InterlocutorVideoFrameResponseData(pairId, BitmapUtils.compressBitmapAndPackToBase64(frame, bitmapSize))))
            }
        }

        override fun onServerError(error: String) {
            AppLogger.log("chat server error $error")
            if (error == "4") {
                messagingState.isIgnoreError = true
                messagingWorker.close()
                internalRegister(userLoginHandler)
            }
        }

        /** The chat server wants a social login: the login view is shown. */
        override fun onServerSocialLoginError() {
            messagingState.isConnectedToChatServer = false
            socialLoginSate = SocialLoginState.RequireLoggedIn.value
            userLoginHandler?.onUserLoginShowLoginView(onlineCount.value)
        }

        /** The messaging socket broke: the dialog ends and the user logs in again. */
        override fun onConnectionAborted() {
            messagingState.isConnectedToChatServer = false
            endDialog()
            if (messagingState.isIgnoreError) return
            internalReconnect(userLoginHandler, "messaging socket closed")
        }

        /** Another client logged in as this user: this one stops and does not reconnect. */
        override fun onConnectionAbortedFromOtherClient() {
            messagingState.isIgnoreError = true
            messagingState.isConnectedToChatServer = false
            endDialog()
            messagingWorker.close()
        }

        // The first socket generation's callbacks, which the workers do not call.
        override fun wrd(`object`: JSONObject) {}
        override fun obs(id: Int) {}
        override fun owd(sessionDescription: SessionDescription, id: Int) {}
        override fun iceCandidateRecvied(iceCandidate: IceCandidate) {}
        override fun oic(iceCandidate: IceCandidate) {}
        override fun end() {}
        override fun lgr() {}
        override fun connected() {}
        override fun imMaster(isMaster: Boolean) {}
        override fun reported() {}
        override fun onlineUsers(online: Int) {}
        override fun interlocutorMessage(message: String) {}
        override fun serverError(s: String) {}
        override fun connectionAborted() {}
        override fun beginDialog(`object`: JSONObject) {}
        override fun updateDataDialog(`object`: JSONObject) {}
        override fun processData() {}
        override fun needScreenshotWithServerRequest(`object`: JSONObject) {}
    }

    // ----- The dialog's peer connection

    /** A partner is found: the master makes the offer, the other waits for it. */
    private fun beginDialog(dialog: BeginDialog) {
        closePeerConnection()
        messagingState.pairId = dialog.pairId
        messagingState.isMaster = dialog.isMaster
        messagingState.isBGD = true
        startMidFingerDetect()
        messagingState.iceBatchEnabled = dialog.iceBatchEnabled
        messagingState.iceCompressionEnabled = dialog.iceCompressionEnabled && codecIce != null
        messagingState.isCanReconnect = dialog.canReconnect == true
        interlocutor.country = dialog.country
        dialogDataOfInterlocutor = dialog.dialogData
        WebRTCSignalingConfiguration.addTurnFromBeginDialog(dialog.turnAddress)
        val manager = streamManager ?: return
        val observer = PeerConnectionObserver(VideoChatPeerConnectionObserver(this), dialog.pairId)
        val iceServers = WebRTCSignalingConfiguration.iceServers.toMutableList()
        val connection = manager.peerConnectionFactory.createPeerConnection(PeerConnection.RTCConfiguration(iceServers), observer) ?: return
        observer.peerConnection = connection
        manager.peerConnectionObserver = observer
        manager.localMediaStream?.let { stream ->
            stream.videoTracks.forEach { connection.addTrack(it, listOf(stream.id)) }
            stream.audioTracks.forEach { connection.addTrack(it, listOf(stream.id)) }
        }
        peerConnection = connection
        if (dialog.isMaster) {
            connection.createOffer(SdpHandler(connection, dialog.pairId, sendAfterCreate = true), WebRTCSignalingConfiguration.peerConnectionConstraints)
        }
    }

    private fun receiveDescription(data: String) {
        val json = JSONObject(data)
        val pairId = json.optLong("PairId")
        val description = if (json.has("D")) {
            val compressed = gson.fromJson(data, SessionDescriptionCompressedContainer::class.java).sessionDescriptionCompressed
            val text = codecWrd?.decompressJson(compressed.orEmpty(), true, true) ?: return
            gson.fromJson(text, SessionDescriptionData::class.java)
        } else {
            gson.fromJson(data, SessionDescriptionDataContainer::class.java).sessionDescriptionData
        }
        val sdp = description?.sdpDescription ?: return
        val connection = peerConnection ?: return
        val type = SessionDescription.Type.fromCanonicalForm(sdp.type ?: return)
        connection.setRemoteDescription(object : SdpHandler(connection, pairId, sendAfterCreate = false) {
            override fun onSetSuccess() {
                mainScope.launch {
                    if (peerConnection !== connection) return@launch
                    remoteDescriptionSet = true
                    pendingIce.forEach { connection.addIceCandidate(it) }
                    pendingIce.clear()
                    if (type == SessionDescription.Type.OFFER) {
                        connection.createAnswer(SdpHandler(connection, pairId, sendAfterCreate = true), WebRTCSignalingConfiguration.peerConnectionConstraints)
                    }
                }
            }
        }, SessionDescription(type, sdp.sdp))
    }

    private fun receiveIce(data: String) {
        val json = JSONObject(data)
        val candidates: List<IceCandidateData> = when {
            json.has("D") -> {
                val compressed = json.optString("D")
                val text = codecIce?.decompressJson(compressed, false, false) ?: return
                gson.fromJson(text, Array<IceCandidateData>::class.java).toList()
            }
            json.optJSONArray("Data") != null -> gson.fromJson(data, IceCandidateListContainer::class.java).iceCandidateList.orEmpty()
            else -> listOfNotNull(gson.fromJson(data, IceCandidateDataContainer::class.java).iceCandidate)
        }
        val connection = peerConnection ?: return
        candidates.map { IceCandidate(it.sdpMid, it.sdpMLineIndex, it.candidate) }.forEach {
            if (remoteDescriptionSet) connection.addIceCandidate(it) else pendingIce.add(it)
        }
    }

    /** Creates and sets local descriptions, and sends them to the partner as WRD. */
    private open inner class SdpHandler(
        private val connection: PeerConnection,
        private val pairId: Long,
        private val sendAfterCreate: Boolean
    ) : SdpObserver {
        override fun onCreateSuccess(description: SessionDescription) {
            connection.setLocalDescription(this, description)
            if (sendAfterCreate) mainScope.launch {
                if (peerConnection !== connection) return@launch
                val data = SessionDescriptionData(
                    isHasStream = streamManager?.localMediaStream != null,
                    sdpDescription = SDPDescription(description.description, description.type.canonicalForm())
                )
                messagingState.isWRD = true
                sendText("WRD" + gsonNoHtmlEscaping.toJson(SessionDescriptionDataContainer(data, pairId)))
            }
        }

        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String?) = AppLogger.log("sdp create failed $error")
        override fun onSetFailure(error: String?) = AppLogger.log("sdp set failed $error")
    }

        companion object {
        const val ORIGIN_ID = 3001
        const val FRAME_SAMPLING_MS = 1000L
    }
}
