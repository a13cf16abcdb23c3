package com.lanritia

import android.app.Activity
import android.Manifest
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import appstate.AppState
import capture.StreamManagerConfig
import com.chat.api.domain.model.SocialSession
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
import com.talladex.shared.features.videochat.model.ChatMessage
import com.talladex.shared.features.videochat.model.VideoChatMessagesRepository
import com.telnolia.tv.di.VideoChatEntryPoint
import com.utils.detectors.HandLandmarkerHelper
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import servers.BackendStub
import servers.ChatServerStub
import servers.HttpStub
import servers.storeSignedSession
import stream.LocalVideoView
import stream.StreamManager
import stream.VideoRenderProvider

/** The video chat core against the chat server stand-in: login, pairing, signalling, text, next, bans, reconnects. */
@RunWith(RobolectricTestRunner::class)
class VideoChatInteractorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()
    private val chat: ChatServerStub = ChatServerStub({ url("/chat") }, faceCheckMs = 200, noFaceMs = 600).start()
    private val server: HttpStub = HttpStub(0).http(BackendStub { server.url }::handle).webSockets(chat::listener).start()
    private val scope = CoroutineScope(Dispatchers.IO)
    private val interactors = mutableListOf<VideoChatInteractor>()

    private fun url(path: String) = server.url.replaceFirst("http", "ws") + path

    companion object {
        /** Crashlytics, which the app starts, ends the JVM on an uncaught exception unless a handler was set before it. */
        @JvmStatic
        @BeforeClass
        fun reportUncaughtExceptions() = Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
    }

    @Before
    fun startChatServer() {
        // the servers' addresses, and a user with a social session, whose videochat data the lobby asks for
        storeSignedSession(app, server.url)
        // a camera, which the user lets the app use
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", camera)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun stop() {
        interactors.forEach { it.detach() }
        scope.cancel()
        chat.stop()
        server.stop()
    }

    private class Logins : VideoChatInteractor.UserLoginHandler {
        var ban: BanModel? = null
        var loginViewShown = false
        override fun onUserLoginSuccessWithUpdateView() {}
        override fun onUserLoginFail(error: String, socialLoginState: Int) {}
        override fun onUserLoginShowLoginView(online: Long) {
            loginViewShown = true
        }
        override fun onUserLoginSuccessWithBan(banModel: BanModel) {
            ban = banModel
        }
    }

    /**
     * A client as the main screen runs it: the app's interactor (Hilt) first, then another built the same way with
     * its own messaging socket, each with a stream manager and the local camera's stream shown in a local view; it
     * connects and looks for a partner.
     */
    private fun client(logins: Logins = Logins()): Pair<VideoChatInteractor, VideoChatMessagesRepository> {
        val first = EntryPointAccessors.fromApplication(app, VideoChatEntryPoint::class.java).videoChatInteractor()
        val interactor = if (interactors.isEmpty()) first else VideoChatInteractor(
            first.networkRepository, first.dictionaryRepository, first.userSessionRepository, first.authRepository,
            first.videoChatRepository, first.blockUserManager, first.prefs, first.selfieTrackingManager, first.faceDetector
        ).also {
            it.context = app
            it.appState = AppState()
            val repository = VideoChatMessagesRepository(it)
            it.messagesRepository = javax.inject.Provider { repository }
            it.messagingWorker = com.telbelia.ws.MessagingWebSocketOkHttpWorker()
            // its own lobby registration
            app.getSharedPreferences("tallaDex", 0).edit().remove("lobbyLoginData").commit()
        }
        interactors.add(interactor)
        val provider = VideoRenderProvider(app).apply { eglBaseContext = EglBase.create().eglBaseContext }
        val localView = LocalVideoView(activity).apply { init(provider.requireEglBaseContext()) { } }
        interactor.streamManager = StreamManager(activity, provider, StreamManagerConfig(), AppState()).apply {
            createLocalVideoStream(activity, localView, false)
            startCapture()
        }
        interactor.userLoginHandler = logins
        scope.launch { interactor.toTextFlow() }
        interactor.connect { }
        waitFor("logged in to the chat server") { interactor.messagingState.isConnectedToChatServer }
        interactor.beginNewDialog()
        return interactor to interactor.messagesRepository.get()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun connected(a: VideoChatInteractor, b: VideoChatInteractor) {
        waitFor("paired") { a.messagingState.isBGD && b.messagingState.isBGD && a.messagingState.pairId == b.messagingState.pairId }
        waitFor("offer, answer and candidates exchanged") {
            listOf(a, b).all {
                it.peerConnection?.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED &&
                    it.streamManager?.getCurrentRemoteVideoTrack() != null
            }
        }
    }

    @Test
    fun twoClientsArePairedConnectTheirPeersAndChat() {
        val (a, messagesOfA) = client()
        val (b, messagesOfB) = client()
        connected(a, b)
        assertTrue(a.messagingState.isMaster != b.messagingState.isMaster)

        val received = mutableListOf<ChatMessage.Other>()
        messagesOfB.interlocutorMessageFlow.onEach { received.add(it) }.launchIn(scope)
        messagesOfA.interlocutorMessageFlow.onEach { received.add(it) }.launchIn(scope)
        a.sendChatMessage("hello", "hello")
        b.sendChatMessage("hallo", "hello")
        waitFor("both texts delivered") { received.size == 2 }
        assertEquals(setOf("hello" to null, "hallo" to "hello"), received.map { it.message to it.translation }.toSet())
    }

    @Test
    fun textsSentAtOnceFromSeveralThreadsAllReachThePartner() {
        val (a, _) = client()
        val (b, messagesOfB) = client()
        connected(a, b)
        val received = java.util.concurrent.ConcurrentLinkedQueue<String>()
        messagesOfB.interlocutorMessageFlow.onEach { received.add(it.message) }.launchIn(scope)
        // the frame replies go from a worker thread while the screen and WebRTC send theirs
        val senders = (1..4).map { n -> Thread { repeat(12) { a.sendChatMessage("text $n.$it " + "x".repeat(2000), "") } } }
        senders.forEach { it.start() }
        senders.forEach { it.join() }
        waitFor("all 48 texts delivered") { received.size == 48 }
    }

    @Test
    fun nextEndsTheDialogAndPairsAgain() {
        val (a, _) = client()
        val (b, _) = client()
        connected(a, b)
        val firstPair = a.messagingState.pairId
        val firstConnection = b.peerConnection

        a.beginNewDialog()
        waitFor("paired again") { b.messagingState.pairId != firstPair && a.messagingState.pairId == b.messagingState.pairId }
        assertEquals(PeerConnection.SignalingState.CLOSED, firstConnection?.signalingState())
        connected(a, b)
    }

    @Test
    fun aReportedUserIsBannedAndTheLobbyLoginBringsTheBan() {
        val logins = Logins()
        val (a, _) = client()
        val (b, _) = client(logins)
        connected(a, b)
        assertNull(b.banModel)

        a.reportSelectedUser()
        waitFor("ban reached the interactor") { b.banModel != null }
        assertTrue(b.banModel!!.banData.banID > 0)
        assertEquals(b.banModel, logins.ban)
        assertTrue(!b.messagingState.isBGD && !a.messagingState.isBGD)
    }

    @Test
    fun aBrokenMessagingSocketReconnects() {
        val (a, _) = client()
        chat.stop()
        waitFor("socket lost") { !a.messagingState.isConnectedToChatServer }

        waitFor("logged in again") { a.messagingState.isConnectedToChatServer && chat.online == 1 }
    }

    @Test
    fun noFaceForTheServersTimeBringsTheAreYouThereRequest() {
        val (a, _) = client()
        a.prefs.areYouThere = null
        waitFor("are-you-there asked") { a.prefs.areYouThere != null }
    }

    @Test
    fun theLobbysDictionariesLoadAndIceGoesCompressed() {
        val (a, _) = client()
        val (b, _) = client()
        connected(a, b)
        assertTrue(a.messagingState.iceCompressionEnabled && b.messagingState.iceCompressionEnabled)
    }

    @Test
    fun aRaisedMiddleFingerInTheLocalFramesReachesTheServerWithItsPictures() {
        val (a, _) = client()
        val (b, _) = client()
        connected(a, b)
        // the hand landmark engine's stand-in finds no hands: here it sees a raised middle finger in each local frame
        val hand = MutableList(21) { NormalizedLandmark.create(0.5f, 0.9f, 0f) }
        for (finger in 0 until 4) {
            val ys = if (finger == 1) listOf(0.7f, 0.6f, 0.5f, 0.4f) else listOf(0.7f, 0.6f, 0.65f, 0.72f)
            ys.forEachIndexed { joint, y -> hand[5 + finger * 4 + joint] = NormalizedLandmark.create(0.35f + finger * 0.1f, y, 0f) }
        }
        val helper = a.handLandmarkerHelper!!
        val listener = helper.handLandmarkerHelperListener!!
        helper.handLandmarkerHelperListener = object : HandLandmarkerHelper.LandmarkerListener by listener {
            override fun onResults(resultBundle: HandLandmarkerHelper.ResultBundle, bitmap: Bitmap) =
                listener.onResults(HandLandmarkerHelper.ResultBundle(listOf(HandLandmarkerResult.create(listOf(hand), 0))), bitmap)
        }
        val userId = a.originalUserRegistrationJson.getString("UserId")
        waitFor("the batch of five pictures reached the server") { chat.middleFingerPictures(userId).size == 5 }
    }

    @Test
    fun selfieTrackingRunsWhileASocialUserLooksForPartners() {
        val (a, _) = client()
        assertTrue(a.selfieTrackingManager.isTrackingActive())
        a.stopDialog()
        assertFalse(a.selfieTrackingManager.isTrackingActive())
    }

    @Test
    fun socialDataTheServerDidNotSignLogsTheUserOut() {
        val interactor = EntryPointAccessors.fromApplication(app, VideoChatEntryPoint::class.java).videoChatInteractor()
        interactors.add(interactor)
        interactor.userSessionRepository.storeSocialSession(SocialSession(token = "token", userId = 7, videochatData = "{}", videochatHmac = "forged"))
        val storedLogin = com.utils.SharedPreferencesManager(app).apply { storeSocialLoginString("{\"token\":\"token\"}") }
        val logins = Logins()
        interactor.userLoginHandler = logins
        interactor.connect { }
        waitFor("logged out") { logins.loginViewShown && interactor.userSessionRepository.fetchSocialSession() == null }
        assertNull(storedLogin.fetchSocialLoginString())
    }
}
