package com.telnolia.tv

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import appstate.AppState
import capture.StreamManagerConfig
import com.lanritia.VideoChatInteractor
import com.model.uimodels.chatMessageModel.ChatMessageModel
import com.talladex.shared.features.videochat.model.VideoChatMessagesRepository
import com.talladex.shared.features.videochat.pip.PipBroadcastReceiver
import com.telbelia.ws.MessagingWebSocketOkHttpWorker
import com.telnolia.tv.di.VideoChatEntryPoint
import com.ui.buttons.BorderedButtonLayout
import com.vk.api.sdk.ui.VKAuthActivity
import dagger.hilt.android.EntryPointAccessors
import org.json.JSONObject
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.webrtc.EglBase
import servers.ChatServerStub
import servers.StubServers
import servers.storeSignedSession
import stream.StreamManager
import stream.VideoRenderProvider
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class VideoChatActivityTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val chatPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
    private val stubs = StubServers.start("http://127.0.0.1:0")
    private val partners = mutableListOf<VideoChatInteractor>()
    private val sent = mutableListOf<String>()

    companion object {
        /** Crashlytics, which the app starts, ends the JVM on an uncaught exception unless a handler was set before it. */
        @JvmStatic
        @BeforeClass
        fun reportUncaughtExceptions() = Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
    }

    @After
    fun stop() {
        partners.forEach { it.detach() }
        stubs.stop()
    }

    /**
     * The main screen that the launcher opens for a logged-in user who granted the chat's permissions, with the
     * server setting (server_url) at the stand-ins' address; what its chat socket sends lands in [sent].
     */
    private fun mainScreen(loggedIn: Boolean = true, granted: Boolean = true): ActivityController<VideoChatActivity> {
        if (loggedIn) storeSignedSession(app, stubs.url)
        if (granted) shadowOf(app).grantPermissions(*chatPermissions)
        val launcher = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val controller = Robolectric.buildActivity(VideoChatActivity::class.java, shadowOf(launcher).nextStartedActivity)
        val screen = controller.get()
        val resources = object : Resources(screen.assets, screen.resources.displayMetrics, screen.resources.configuration) {
            override fun getString(id: Int) = if (id == R.string.server_url) stubs.url else super.getString(id)
        }
        ContextThemeWrapper::class.java.getDeclaredField("mResources").apply { isAccessible = true }.set(screen, resources)
        // the app's interactor, which the screen gets injected
        EntryPointAccessors.fromApplication(app, VideoChatEntryPoint::class.java).videoChatInteractor().messagingWorker = object : MessagingWebSocketOkHttpWorker() {
            override fun sendText(data: String) {
                sent.add(data)
                super.sendText(data)
            }
        }
        return controller.setup()
    }

    /** The screen once logged in to the chat server stand-in. */
    private fun connectedScreen(): VideoChatActivity = mainScreen().get().also { screen ->
        waitFor("logged in to the chat server") { screen.videoChatInteractor.messagingState.isConnectedToChatServer }
    }

    /** Another user of the chat server, the core as the app runs it, looking for a partner. */
    private fun partner(screenActivity: VideoChatActivity): VideoChatInteractor {
        val screen = screenActivity.videoChatInteractor
        return VideoChatInteractor(
            screen.networkRepository, screen.dictionaryRepository, screen.userSessionRepository, screen.authRepository,
            screen.videoChatRepository, screen.blockUserManager, screen.prefs, screen.selfieTrackingManager, screen.faceDetector
        ).apply {
            context = app
            appState = AppState()
            val repository = VideoChatMessagesRepository(this)
            messagesRepository = javax.inject.Provider { repository }
            messagingWorker = MessagingWebSocketOkHttpWorker()
            // its own lobby registration
            app.getSharedPreferences("tallaDex", 0).edit().remove("lobbyLoginData").commit()
            val activity = Robolectric.buildActivity(Activity::class.java).get()
            val provider = VideoRenderProvider(app).apply { eglBaseContext = EglBase.create().eglBaseContext }
            streamManager = StreamManager(activity, provider, StreamManagerConfig(), AppState()).apply { createLocalVideoStream(activity, null, false) }
            partners += this
            connect { beginNewDialog() }
        }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** The partner's video shows on the cube: its track on the dialog face, the noise gone. */
    private fun partnerShown(screen: VideoChatActivity): Boolean {
        val cube = screen.cubeLayout
        return cube.remoteVideoTrack != null && cube.remoteVideoTrack === screen.callController?.getCurrentRemoteVideoTrack() &&
            cube.pageDialogRemoteView.noiseImageView.visibility == View.GONE
    }

    @Test
    fun fromTheLauncherTheMainScreenShowsTheCubeAndConnectsToTheChatServer() {
        val screen = mainScreen().get()
        assertTrue(screen.cubeLayout.isShown)
        waitFor("logged in to the chat server stand-in") { stubs.chat.online == 1 && screen.videoChatInteractor.messagingState.isConnectedToChatServer }
        waitFor("the online count on the cube") { screen.cubeLayout.onlineUsersView.onlineText.text.startsWith("1 ") }
        // another user comes and goes
        val partner = partner(screen)
        waitFor("the count with the partner") { screen.cubeLayout.onlineUsersView.onlineText.text.startsWith("2 ") }
        partner.detach()
        partner.messagingWorker.close()
        waitFor("the count once the partner left") { screen.cubeLayout.onlineUsersView.onlineText.text.startsWith("1 ") }
    }

    @Test
    fun theSimsCountryGoesWithTheChatLogin() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("us")
        connectedScreen()
        assertTrue(sent.toString(), sent.any { it.startsWith("LOG") && JSONObject(it.substring(3)).optString("Country") == "US" })
    }

    @Test
    fun aLobbyThatRequiresANewerVersionShowsTheUpdateViewWhoseButtonOpensTheStorePage() {
        // the app's own version (605108) meets a lower minimum: the login goes on
        System.setProperty(ChatServerStub.MIN_VERSION_PROPERTY, "605107")
        try {
            val current = mainScreen()
            waitFor("logged in to the chat server") { current.get().videoChatInteractor.messagingState.isConnectedToChatServer }
            assertFalse(current.get().cubeLayout.updateAppView.isShown)
            current.pause().stop().destroy()

            // a new user, under the social login, meets a higher one
            app.userSessionRepository.clear()
            System.setProperty(ChatServerStub.MIN_VERSION_PROPERTY, "605109")
            val screen = mainScreen(loggedIn = false).get()
            val update = screen.cubeLayout.updateAppView
            waitFor("the update view") { update.isShown }
            assertFalse(screen.socialLoginView.isShown)
            val button = update.findViewById<BorderedButtonLayout>(R.id.updateButton)
            assertEquals(screen.getString(R.string.challenge_app_update_required_dialog_title), button.textView.text.toString())
            button.performClick()
            val viewer = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, viewer.action)
            assertEquals(ChatServerStub.STORE_URL, viewer.dataString)
        } finally {
            System.clearProperty(ChatServerStub.MIN_VERSION_PROPERTY)
        }
    }

    @Test
    fun aNewUsersLobbyLoginShowsTheSocialLoginAndAVkSignInLogsInAgainWithTheVideochatData() {
        // a first start: no permissions held yet, a SIM from the US
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("us")
        val controller = mainScreen(loggedIn = false, granted = false)
        val screen = controller.get()
        val interactor = screen.videoChatInteractor
        val reminders = { shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.map { shadowOf(it.operation).requestCode } }
        waitFor("the lobby's online count and the not-signed-in reminder") {
            screen.cubeLayout.onlineUsersView.onlineText.text.startsWith("${stubs.chat.online} ") && 10001 in reminders()
        }
        assertTrue(screen.socialLoginView.isShown && !interactor.messagingState.isConnectedToChatServer)

        // the user signs in with VK (the stand-in's account) on the login's button
        System.setProperty(VKAuthActivity.ACCOUNT_PROPERTY, "neo")
        val compose = (screen.socialLoginView.getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        compose.semanticsOwner.rootSemanticsNode.all()
            .first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { "VKontakte" in it.text } }
            .config[SemanticsActions.OnClick].action!!()
        val signIn = shadowOf(screen).nextStartedActivityForResult
        val answer = shadowOf(Robolectric.buildActivity(VKAuthActivity::class.java, signIn.intent).create().get())
        shadowOf(screen).receiveResult(signIn.intent, answer.resultCode, answer.resultIntent)
        System.clearProperty(VKAuthActivity.ACCOUNT_PROPERTY)

        // the system asks for the camera, microphone and phone, which the user allows
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(331, shadowOf(screen).lastRequestedPermission.requestCode)
        controller.pause()
        shadowOf(app).grantPermissions(*chatPermissions)
        screen.onRequestPermissionsResult(331, chatPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        controller.resume()
        waitFor("logged in to the chat server") { interactor.messagingState.isConnectedToChatServer }
        assertFalse(screen.socialLoginView.isShown)
        assertTrue(sent.toString(), sent.any { it.startsWith("LOG") && it.contains("VideochatData") && JSONObject(it.substring(3)).optString("Country") == "US" })
    }

    @Test
    fun aScreenReopenedWhileTheLobbyIsDownLogsInAgainWithPausesAndConnectsOnceItIsBack() {
        // the failed lobby logins on the app's clock, and the closed screen's chat socket going
        val failedLogins = mutableListOf<Long>()
        var socketGone = false
        val log = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (message.startsWith("internalReconnect")) failedLogins += SystemClock.uptimeMillis()
                if (message.startsWith("Connection on")) socketGone = true
            }
        }
        val first = mainScreen()
        waitFor("logged in to the chat server") { first.get().videoChatInteractor.messagingState.isConnectedToChatServer }
        Timber.plant(log)
        first.pause().stop().destroy()
        stubs.stop()
        waitFor("the closed screen's chat socket gone") { socketGone }

        val screen = mainScreen(loggedIn = false).get()
        waitFor("three failed lobby logins") { failedLogins.size >= 3 }
        assertTrue(failedLogins.toString(), failedLogins[2] - failedLogins[1] >= 500)
        val back = StubServers.start(stubs.url)
        waitFor("logged in once the servers are back") { screen.videoChatInteractor.messagingState.isConnectedToChatServer }
        back.stop()
        Timber.uproot(log)
    }

    @Test
    fun asksForCameraMicrophoneAndPhoneAndConnectsOnceGranted() {
        storeSignedSession(app, stubs.url)
        val activity = Robolectric.buildActivity(VideoChatActivity::class.java).setup().get()
        val interactor = activity.videoChatInteractor

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(331, request.requestCode)
        assertEquals(chatPermissions.toList(), request.requestedPermissions.toList())
        assertFalse(interactor.messagingState.isInReconnectingToLobbyState)

        shadowOf(app).grantPermissions(*chatPermissions)
        activity.onRequestPermissionsResult(331, chatPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        // the result reaches the screen one main-loop task later; it starts the lobby login
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(interactor.messagingState.isInReconnectingToLobbyState)
    }

    @Test
    fun aCameraGrantedOnTheFirstStartSendsTheUsersVideoToThePartner() {
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", camera)
        val controller = mainScreen(granted = false)
        val screen = controller.get()
        assertEquals(331, shadowOf(screen).lastRequestedPermission.requestCode)

        // the permission dialog covers the screen while the user grants
        controller.pause()
        shadowOf(app).grantPermissions(*chatPermissions)
        screen.onRequestPermissionsResult(331, chatPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        controller.resume()
        waitFor("logged in to the chat server") { screen.videoChatInteractor.messagingState.isConnectedToChatServer }
        screen.cubeLayout.searchPending = true
        screen.cubeLayout.startSearch()
        val partner = partner(screen)
        waitFor("the pairing's tracks on both sides") { partnerShown(screen) && partner.streamManager!!.getCurrentRemoteVideoTrack() != null }

        var frames = 0
        partner.streamManager!!.getCurrentRemoteVideoTrack()!!.addSink { frames++ }
        waitFor("the partner receives the user's frames") { frames > 0 }
    }

    @Test
    fun goingToTheBackgroundSendsTheBackgroundCommandAndComingBackClearsIt() {
        val controller = mainScreen()

        sent.clear()
        controller.pause().stop()
        assertTrue(sent.toString(), sent.any { it.startsWith("UED") && it.replace("\\", "").contains("\"inBackground\":1") })

        sent.clear()
        controller.restart().resume()
        assertTrue(sent.toString(), sent.any { it.startsWith("UED") && it.replace("\\", "").contains("\"inBackground\":0") })
    }

    @Test
    fun aPartnerPairedByTheChatServerShowsOnTheCubeWithTheirText() {
        val screen = connectedScreen()
        // as a swipe to the next face does
        screen.cubeLayout.searchPending = true
        screen.cubeLayout.startSearch()
        val partner = partner(screen)

        waitFor("the partner's video on the cube") { partnerShown(screen) && screen.cubeLayout.isCubeConnectedToUserUIState }
        partner.sendChatMessage("hello", "hello")
        waitFor("the partner's text on the cube") {
            screen.cubeLayout.chatMessages.items.any { it.userType == ChatMessageModel.UserType.OTHER && it.messageText == "hello" }
        }
    }

    @Test
    fun pictureInPictureNextMovesToTheNextPartnerAndStopEndsTheChat() {
        val screen = connectedScreen()
        val interactor = screen.videoChatInteractor
        PipBroadcastReceiver().onReceive(app, Intent("com.talladex.shared.pip.NEXT"))
        partner(screen)
        waitFor("the first partner on the cube") { partnerShown(screen) }
        val firstPair = interactor.messagingState.pairId
        val firstTrack = screen.cubeLayout.remoteVideoTrack
        val firstRenderer = screen.cubeLayout.pageDialogRemoteView.remoteRenderer

        PipBroadcastReceiver().onReceive(app, Intent("com.talladex.shared.pip.NEXT"))
        waitFor("the next partner on the cube") {
            interactor.messagingState.isBGD && interactor.messagingState.pairId != firstPair &&
                screen.cubeLayout.remoteVideoTrack !== firstTrack && partnerShown(screen) &&
                screen.cubeLayout.pageDialogRemoteView.remoteRenderer !== firstRenderer
        }

        PipBroadcastReceiver().onReceive(app, Intent("com.talladex.shared.pip.STOP"))
        assertTrue(sent.contains("DEA{}"))
        assertFalse(interactor.inSearch.value)
        assertFalse(screen.pipController.sessionActive)
    }

    @Test
    fun aSwipeToTheNextFaceInAChatShowsTheNextPartnerOnTheCube() {
        val uncaught = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        val screen = connectedScreen()
        val interactor = screen.videoChatInteractor
        val cube = screen.cubeLayout
        // a drag of the cube to the next face, which settles there
        val swipe = {
            cube.cube.beginFakeDrag()
            cube.cube.fakeDragBy(-cube.cube.width * 0.6f)
            cube.cube.endFakeDrag()
            // settling locks the paging until the cube stops; each frame drawn moves it on
            waitFor("the cube settled") { cube.cube.computeScroll(); cube.cube.isPagingEnabled }
        }
        swipe()
        val partner = partner(screen)
        waitFor("the first partner on the cube") { partnerShown(screen) && cube.isCubeConnectedToUserUIState }
        repeat(2) {
            val pair = interactor.messagingState.pairId
            val track = cube.remoteVideoTrack
            swipe()
            waitFor("the next partner on the cube") {
                interactor.messagingState.isBGD && interactor.messagingState.pairId != pair && cube.remoteVideoTrack !== track &&
                    partnerShown(screen) && cube.isCubeConnectedToUserUIState
            }
        }
        partner.sendChatMessage("hello", "hello")
        waitFor("the next partner's text on the cube") {
            cube.chatMessages.items.any { it.userType == ChatMessageModel.UserType.OTHER && it.messageText == "hello" }
        }
        // the partner leaves while another user waits: the cube turns on, and the user paired during the turn stays
        val waiting = partner(screen)
        waitFor("the other user waiting") { waiting.inSearch.value }
        val pair = interactor.messagingState.pairId
        sent.clear()
        partner.stopDialog()
        waitFor("the user paired during the turn on the cube") {
            cube.cube.computeScroll()
            cube.cube.isPagingEnabled && interactor.messagingState.pairId != pair && partnerShown(screen) && cube.isCubeConnectedToUserUIState
        }
        assertFalse(sent.toString(), sent.contains("NXT{}"))
        // the partner leaves while the finger is on the cube and another user waits: the cube turns under the finger, and
        // the user paired then shows once the finger's swipe has settled, though their connect delay ran out in the settling
        partner.beginNewDialog()
        waitFor("the other user waiting") { partner.inSearch.value }
        val left = interactor.messagingState.pairId
        cube.cube.beginFakeDrag()
        waiting.stopDialog()
        waitFor("the next partner paired while the finger is on the cube") {
            cube.cube.computeScroll()
            cube.cube.isPagingEnabled && interactor.messagingState.isBGD && interactor.messagingState.pairId != left
        }
        val paired = interactor.messagingState.pairId
        cube.cube.fakeDragBy(-cube.cube.width * 0.6f)
        cube.cube.endFakeDrag()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        waitFor("the user paired while the finger was on the cube shown") {
            cube.cube.computeScroll()
            cube.cube.isPagingEnabled && interactor.messagingState.pairId == paired && partnerShown(screen) && cube.isCubeConnectedToUserUIState
        }
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}
