package com.lanritia

import android.app.Activity
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import appstate.AppState
import blocking.BlockUserManager
import com.chat.api.domain.model.results.onError
import com.chat.api.domain.model.results.onSuccess
import com.chat.api.domain.repository.AuthRepository
import com.chat.api.domain.repository.DictionaryRepository
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.UserSessionRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.model.commonModels.InterlocutorModel
import com.model.commonModels.TranslationStateModel
import com.model.uimodels.countryModel.CountryModel
import com.syvitra.RatingSettingsViewModel
import com.syvitra.SelfieTrackingManager
import com.syvitra.SharedPreferencesManager
import com.talladex.shared.features.videochat.model.FirebaseConfigModel
import com.talladex.shared.features.videochat.model.UserActivityFrameModel
import com.talladex.shared.features.videochat.model.UserJsonUtils
import com.talladex.shared.features.videochat.model.VideoChatMessagesRepository
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateData
import com.talladex.shared.features.videochat.webrtc.data.SDPDescription
import com.telbelia.socialNetwork.VideoChatRepository
import com.telbelia.ws.LoginWebSocketOkHttpWorker
import com.telbelia.ws.MessagingState
import com.telbelia.ws.MessagingWebSocketOkHttpWorker
import com.telbelia.ws.RegisterWebSocketOkHttpWorker
import com.telbelia.ws.VideoChatMessageInterface
import com.telnolia.tv.core.config.FirebaseConfig
import com.telnolia.tv.core.config.URLConfig
import com.user.UserPhoneState
import com.utils.Codec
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
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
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
    private val networkRepository: NetworkRepository,
    private val dictionaryRepository: DictionaryRepository,
    private val userSessionRepository: UserSessionRepository,
    private val authRepository: AuthRepository,
    val videoChatRepository: VideoChatRepository,
    val blockUserManager: BlockUserManager,
    val prefs: SharedPreferencesManager,
    val selfieTrackingManager: SelfieTrackingManager,
    val faceDetector: FaceDetector,
) {
    /** The server answer codes of a lobby login that refuses it. */
    enum class LobbyServerMessageError(val type: Int) {
        NO_SOCIAL_DATA(1), BROKEN_DATA(2), SOCIAL_DATA_NOT_VALID(3)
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
    var ratingSettings = RatingSettingsViewModel()

    var activity: Activity? = null
    var lifecycleScope: CoroutineScope = MainScope()
    val mainScope: CoroutineScope = MainScope()
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    var streamManager: StreamManager? = null
    var localVideoSink: VideoSink? = null
    var versionCode: Int = 0
    var savedState: MutableMap<String, String> = mutableMapOf()

    val gson: Gson = Gson()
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
    val reportedImages: MutableList<String> = mutableListOf()
    private var reloginTime = 0L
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
    val midFuckB64Images: MutableList<String> = mutableListOf()
    private val pendingIce = mutableListOf<IceCandidate>()
    private val interlocutorTexts = Channel<String>(Channel.BUFFERED)

    /** The messaging (video chat) socket. */
    var messagingWorker = MessagingWebSocketOkHttpWorker.shared()
    val messagingDelegate = MessagingDelegate()

    // ----- The screen's lifecycle

    /** Logs in and connects to the chat; onConnected runs once the chat server accepts the login. */
    fun connect(onConnected: () -> Unit) {
        this.onConnected = onConnected
        setActive(true)
        if (messagingState.isConnectedToChatServer || messagingState.isInReconnectingToLobbyState) return
        login(userLoginHandler)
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

    fun refreshAreYouThere() {
        prefs.areYouThere?.let { userInteractorHandler?.showAreYouThereScreen(it) }
    }

    fun updateTranslationMenu() {
        videoChatState.translationStateModel.requireTranslateMessages =
            processor.translationState.requireTranslateMessages
        videoChatState.translationStateModel.translateFrom = processor.translationState.translateFrom
    }

    /** Hands each chat text of the partner on to the messages repository, until cancelled. */
    suspend fun toTextFlow() {
        for (text in interlocutorTexts) {
            messagesRepository.get().onInterlocutorMessageReceived(text)
        }
    }

    suspend fun updateShortcuts(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
        val manager = activity.getSystemService(ShortcutManager::class.java) ?: return
        manager.dynamicShortcuts = emptyList<ShortcutInfo>()
    }

    // ----- Lobby login and registration

    fun login(handler: UserLoginHandler?) {
        userLoginHandler = handler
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

    /** The lobby login: the registration (UserId, Hmac, InitalAddr, CreatedAt) and the user's settings. */
    fun buildLoginJson(): JSONObject {
        val json = JSONObject(originalUserRegistrationJson.toString())
        json.put("OriginId", ORIGIN_ID)
        json.put("Version", versionCode)
        json.put("Country", videoChatState.loginCountry.countryCode)
        json.put("Gender", videoChatState.sexModel.type)
        json.put("Lang", processor.translationState.translateFrom)
        return json
    }

    fun internalReconnect(handler: UserLoginHandler?, reason: String) {
        AppLogger.log("internalReconnect $reason")
        if (messagingState.isIgnoreError || !active) return
        reloginWithTimer(handler)
    }

    fun increaseReloginTime() {
        reloginTime = (reloginTime * 2).coerceIn(1000L, 30000L)
    }

    fun resetReloginTime() {
        reloginTime = 0L
    }

    fun reloginWithTimer() = reloginWithTimer(userLoginHandler)

    private fun reloginWithTimer(handler: UserLoginHandler?) {
        reloginJob?.cancel()
        reloginJob = mainScope.launch {
            delay(reloginTime)
            if (active) login(handler)
        }
    }

    fun logout() {
        com.utils.SharedPreferencesManager(context).clear()
        scope.launch { runCatching { authRepository.logOut() } }
    }

    /** Takes the lobby's answer: country, the chat-server settings and the online count. */
    fun setupUser(json: JSONObject, fromLogin: Boolean) {
        if (json.has("Online")) onlineCount.value = json.optLong("Online")
        messagingState.iceBatchEnabled = json.optBoolean("BatchICE", false)
    }

    fun updateSession(force: Boolean) {
        scope.launch { runCatching { networkRepository.downloadSessionStatus() } }
    }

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

    fun beginNewDialog() {
        messagingState.isSearchState = true
        _inSearch.value = true
        sendText("NXT{}")
    }

    fun stopDialog() {
        messagingState.isSearchState = false
        _inSearch.value = false
        messagingState.isBGD = false
        closePeerConnection()
        sendText("DEA{}")
    }

    fun sendChatMessage(text: String) {
        if (!messagingState.isBGD) return
        sendText("CHT" + JSONObject().put("Text", text).put("PairId", messagingState.pairId))
    }

    fun reportInterlocutor() {
        messagingState.reportedPairId = messagingState.pairId
        sendText("REU" + JSONObject().put("PairId", messagingState.pairId))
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

    fun debugWithMessageTrack(message: String) = AppLogger.logger.tag("MessageTrack").debug(message)

    fun debugMidFuckTrack(message: String) = AppLogger.logger.tag("MidFinger").debug(message)

    private fun closePeerConnection() {
        peerConnection?.close()
        peerConnection = null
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

    /** The messaging socket's events. */
    inner class MessagingDelegate : VideoChatMessageInterface {
        override fun onConnected() {
            sendText("LOG" + originalLoginJson)
        }

        override fun onProcessData() {}

        override fun onLoginMessage() {
            messagingState.isConnectedToChatServer = true
            onConnected?.invoke()
            if (messagingState.isSearchState) beginNewDialog()
        }

        override fun onBeginDialog(data: String) {}
        override fun onUpdateDataDialog(data: String) {}
        override fun onEndDialog(keepSearching: Boolean) {}
        override fun onEndGCDDialog(pairId: Long) {}
        override fun onDescriptionReceived(data: String) {}
        override fun onIceCandidateReceived(data: String) {}
        override fun onStreamForAdminRequest(data: String) {}
        override fun onAdminDescriptionReceived(data: String, adminId: Long) {}
        override fun onAdminIce(data: String) {}
        override fun onNoFaceDataReceived(data: String) {}

        override fun onOnlineUsers(count: Int) {
            onlineCount.value = count.toLong()
            userInteractorHandler?.onOnline(count.toLong())
        }

        override fun onInterlocutorMessage(message: String) {
            interlocutorTexts.trySend(message)
        }

        override fun onMicrosoftToken(token: String) {}
        override fun onReported() {}
        override fun onRequireScreenshotWithServerRequest(data: String) {}
        override fun onRequireInterlocutorScreenshotWithServerRequest(data: String) {}
        override fun onServerError(error: String) {}
        override fun onServerSocialLoginError() {}
        override fun onConnectionAborted() {}
        override fun onConnectionAbortedFromOtherClient() {}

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

    companion object {
        const val ORIGIN_ID = 3001
    }
}
