package com.lanritia

import android.app.Activity
import android.os.Looper
import appstate.AppState
import capture.StreamManagerConfig
import com.talladex.shared.features.videochat.model.ChatMessage
import com.talladex.shared.features.videochat.model.VideoChatMessagesRepository
import com.telnolia.tv.core.config.URLConfig
import com.telnolia.tv.di.VideoChatEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import servers.ChatServerStub
import servers.HttpStub
import stream.StreamManager
import stream.VideoRenderProvider

/** The video chat core against the chat server stand-in: login, pairing, signalling, text, next, bans, reconnects. */
@RunWith(RobolectricTestRunner::class)
class VideoChatInteractorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()
    private val chat: ChatServerStub = ChatServerStub({ url("/chat") }, faceCheckMs = 200, noFaceMs = 600).start()
    private val server: HttpStub = HttpStub(0).webSockets(chat::listener).start()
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
        URLConfig.loginWSURL = url("/login")
        URLConfig.registerWSURL = url("/register")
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
        override fun onUserLoginSuccessWithUpdateView() {}
        override fun onUserLoginFail(error: String, socialLoginState: Int) {}
        override fun onUserLoginShowLoginView(online: Long) {}
        override fun onUserLoginSuccessWithBan(banModel: BanModel) {
            ban = banModel
        }
    }

    /**
     * A client as the main screen runs it: the app's interactor (Hilt) first, then another built the same way with
     * its own messaging socket, each with a stream manager and a local stream; it connects and looks for a partner.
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
        interactor.streamManager = StreamManager(activity, provider, StreamManagerConfig(), AppState()).apply {
            createLocalVideoStream(activity, null, false)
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
}
