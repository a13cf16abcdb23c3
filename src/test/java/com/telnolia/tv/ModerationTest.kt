package com.telnolia.tv

import android.Manifest
import android.app.Activity
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.ContextThemeWrapper
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chat.api.domain.model.SocialSession
import appstate.AppState
import capture.StreamManagerConfig
import com.lanritia.VideoChatInteractor
import com.model.uimodels.countryModel.CountryModel
import com.talladex.shared.features.videochat.model.VideoChatMessagesRepository
import com.talladex.shared.features.videochat.model.RatingModel
import com.telbelia.ws.MessagingWebSocketOkHttpWorker
import com.telnolia.tv.core.config.FirebaseConfig
import com.telnolia.tv.di.VideoChatEntryPoint
import dagger.hilt.android.EntryPointAccessors
import com.user.UserPhoneState
import com.utils.BitmapUtils
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.SocialURL
import com.chat.api.domain.model.results.AppResult
import com.telnolia.tv.core.config.URLConfig
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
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
import java.time.Duration

/** The chat's moderation and extras on the main screen, against the stub servers: bans, are-you-there, reports, translation, rating. */
@RunWith(RobolectricTestRunner::class)
class ModerationTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val stubs = StubServers.start("http://127.0.0.1:0")
    private val partners = mutableListOf<VideoChatInteractor>()
    private val sent = mutableListOf<String>()
    private var screen: ActivityController<VideoChatActivity>? = null

    companion object {
        /** Crashlytics, which the app starts, ends the JVM on an uncaught exception unless a handler was set before it. */
        @JvmStatic
        @BeforeClass
        fun reportUncaughtExceptions() = Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
    }

    @After
    fun stop() {
        partners.forEach { it.detach() }
        screen?.get()?.videoChatInteractor?.detach()
        stubs.stop()
    }

    private fun waitFor(what: String, seconds: Long = 15, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * The main screen of a logged-in user who granted the chat's permissions, with the server setting at the
     * stand-ins' address, once logged in to the chat server; what its chat socket sends lands in [sent].
     */
    private fun mainScreen(session: SocialSession = storeSignedSession(app, stubs.url)): VideoChatActivity {
        app.userSessionRepository.storeSocialSession(session)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        val controller = Robolectric.buildActivity(VideoChatActivity::class.java)
        val activity = controller.get()
        val resources = object : Resources(activity.assets, activity.resources.displayMetrics, activity.resources.configuration) {
            override fun getString(id: Int) = if (id == R.string.server_url) stubs.url else super.getString(id)
        }
        ContextThemeWrapper::class.java.getDeclaredField("mResources").apply { isAccessible = true }.set(activity, resources)
        EntryPointAccessors.fromApplication(app, VideoChatEntryPoint::class.java).videoChatInteractor().messagingWorker =
            object : MessagingWebSocketOkHttpWorker() {
                override fun sendText(data: String) {
                    sent.add(data)
                    super.sendText(data)
                }
            }
        screen = controller.setup()
        waitFor("the screen logged in to the chat server") { activity.videoChatInteractor.messagingState.isConnectedToChatServer }
        return activity
    }

    /** Another user of the chat, with a lobby registration and settings of its own, looking for a partner. */
    private fun partner(setup: VideoChatInteractor.() -> Unit = {}): VideoChatInteractor {
        val first = screen!!.get().videoChatInteractor
        val n = partners.size
        val files = object : ContextWrapper(app) {
            override fun getSharedPreferences(name: String, mode: Int) = super.getSharedPreferences("partner$n-$name", mode)
        }
        val partner = VideoChatInteractor(
            first.networkRepository, first.dictionaryRepository, first.userSessionRepository, first.authRepository,
            first.videoChatRepository, first.blockUserManager, com.syvitra.SharedPreferencesManager(files), first.selfieTrackingManager, first.faceDetector
        ).apply {
            context = app
            appState = first.appState
            messagesRepository = first.messagesRepository
            messagingWorker = MessagingWebSocketOkHttpWorker()
            userPhoneState = UserPhoneState(files)
            setup()
        }
        partners.add(partner)
        partner.connect { }
        waitFor("a partner logged in") { partner.messagingState.isConnectedToChatServer }
        partner.beginNewDialog()
        return partner
    }

    /** A partner whose camera's video reaches the user it is paired with. */
    private fun streamingPartner(setup: VideoChatInteractor.() -> Unit = {}) = partner {
        val host = Robolectric.buildActivity(Activity::class.java).get()
        val renders = VideoRenderProvider(app).apply { eglBaseContext = EglBase.create().eglBaseContext }
        streamManager = StreamManager(host, renders, StreamManagerConfig(), AppState()).apply { createLocalVideoStream(host, null, false) }
        setup()
    }

    private fun paired(a: VideoChatInteractor, b: VideoChatInteractor) =
        a.messagingState.isBGD && b.messagingState.isBGD && a.messagingState.pairId == b.messagingState.pairId

    @Test
    fun aBanFromTheChatServerShowsTheBanViewAndTheUnbanIsNotBought() {
        val activity = mainScreen()
        val me = activity.videoChatInteractor
        me.beginNewDialog()
        val reporter = partner()
        waitFor("paired") { paired(me, reporter) }

        reporter.reportSelectedUser()
        val ban = activity.cubeLayout.bottomBanView
        waitFor("the ban shown") { ban.visibility == View.VISIBLE }
        assertEquals(me.banModel!!.banData.banID, ban.banModel!!.banData.banID)
        assertEquals(activity.getString(R.string.Reason) + " " + activity.getString(R.string.reason_1), ban.reasonTextView.text.toString())
        assertTrue(ban.timerView.text.toString().startsWith(activity.getString(R.string.Duration) + " 23:59:"))

        ban.unbanButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, ban.visibility)
        assertTrue(stubs.backend.unbans.isEmpty())
    }

    @Test
    fun anAreYouThereRequestEndsTheDialogCountsDownAndItsAnswerBringsTheNextPartner() {
        camera()
        val activity = mainScreen()
        val me = activity.videoChatInteractor
        me.userActivityFrameModel.connectionLimit = Int.MAX_VALUE // the server asks, not the app's own face check
        val partner = streamingPartner { VideoChatMessagesRepository(this).let { messagesRepository = javax.inject.Provider { it } } }
        val received = java.util.concurrent.CopyOnWriteArrayList<String>()
        partner.scope.launch { partner.toTextFlow() }
        partner.scope.launch { partner.messagesRepository.get().interlocutorMessageFlow.collect { received += it.message } }
        val cube = activity.cubeLayout
        // as a swipe to the next face does
        cube.searchPending = true
        cube.startSearch()
        waitFor("the partner on the cube") { paired(me, partner) && cube.isCubeConnectedToUserUIState }
        val pairId = me.messagingState.pairId

        // the prompt during the dialog ends it for both sides
        val prompt = cube.areYouThereView
        waitFor("the server asked (no face for 10 s)", seconds = 30) { prompt.visibility == View.VISIBLE }
        waitFor("the partner got the end") { !partner.messagingState.isBGD }
        // each frame drawn turns the cube on to the prompt's face, where it settles
        waitFor("the prompt's face turned to") { cube.cube.computeScroll(); cube.cube.currentPositionOffset == 0f && cube.cube.isPagingEnabled }
        assertTrue("the prompt shows this user's frame", showsPicture(prompt, me.prefs.areYouThere?.bitmapFile))
        assertTrue(texts(prompt).toString(), app.getString(telnolia.tv.R.string.you_there) in texts(prompt))
        val ok = prompt.findViewById<View>(telnolia.tv.R.id.okButton)
        assertFalse(ok.isEnabled)
        assertTrue(me.prefs.areYouThere != null)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(me.prefs.areYouThere!!.time + 1L))
        sent.clear()
        tap(ok)
        assertTrue(sent.toString(), sent.contains("NXT{}"))
        assertEquals(null, me.prefs.areYouThere)
        assertEquals(View.GONE, prompt.visibility)

        // the next partner gets a text typed into the input that the text button opened
        waitFor("the next partner on the cube") { paired(me, partner) && me.messagingState.pairId != pairId && cube.isCubeConnectedToUserUIState }
        tap(cube.bottomView.startTextButton)
        assertTrue("the input opened", cube.inputFieldWithButtons.isShown)
        cube.inputFieldWithButtons.inputEditText.setText("hi")
        tap(cube.inputFieldWithButtons.sendMessageImageButton)
        waitFor("the partner got the text") { "hi" in received }

        // a swipe back to the start face ends the chat
        sent.clear()
        cube.cube.beginFakeDrag()
        cube.cube.fakeDragBy(cube.cube.width * 0.7f)
        cube.cube.endFakeDrag()
        waitFor("the cube settled") { cube.cube.computeScroll(); cube.cube.isPagingEnabled }
        assertTrue(sent.toString(), sent.contains("DEA{}"))
        waitFor("the partner's dialog ended") { !partner.messagingState.isBGD }
    }

    /** A finger's tap in the middle of [view] where it shows, through the window as a user's. */
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            screen!!.get().window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aStoredAreYouThereShowsAgainOnTheNextStart() {
        val stored = com.model.uimodels.areYouThereModel.AreYouThereModel(time = 5)
        EntryPointAccessors.fromApplication(app, VideoChatEntryPoint::class.java).videoChatInteractor().prefs.areYouThere = stored
        val first = mainScreen()
        waitFor("the stored prompt shown") { first.cubeLayout.areYouThereView.visibility == View.VISIBLE }
        screen!!.pause().stop().destroy()
        sent.clear()
        val activity = mainScreen()
        waitFor("the prompt shown again after the screen closed") { activity.cubeLayout.areYouThereView.visibility == View.VISIBLE }
        // the closed screen's socket, closing after the reopen, starts no second login
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        assertEquals(1, sent.count { it.startsWith("LOG") })
    }

    @Test
    fun aPromptStoredWhileTheScreenRanShowsAgainAfterItIsReopened() {
        mainScreen().videoChatInteractor.prefs.areYouThere = com.model.uimodels.areYouThereModel.AreYouThereModel(time = 5)
        screen!!.pause().stop().destroy()
        val activity = mainScreen()
        waitFor("the prompt shown after the screen was reopened") { activity.cubeLayout.areYouThereView.visibility == View.VISIBLE }
    }

    /** A front camera, which the user lets the app use: the screen has frames of its user. */
    private fun camera() {
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", camera)
    }

    /** Whether the view's picture (an AvatarWithBottomImage's) is the one the server sent as Base64. */
    private fun showsPicture(view: View, base64: String?) = base64 != null &&
        (view.findViewById<ImageView>(telnolia.tv.R.id.mainBadImageView).drawable as BitmapDrawable).bitmap.sameAs(BitmapUtils.base64ToBitmap(base64))

    @Test
    fun aBanAfterAFlaggedMessageShowsItAsTheQuoteWithTheUsersFrame() {
        camera()
        val activity = mainScreen()
        val me = activity.videoChatInteractor
        me.beginNewDialog()
        val reporter = partner()
        waitFor("paired, with a frame of this user") { paired(me, reporter) && me.lastLocalFrame != null }

        activity.cubeLayout.inputFieldWithButtons.inputEditText.setText("you badword")
        activity.cubeLayout.inputFieldWithButtons.sendMessageImageButton.performClick()
        reporter.reportSelectedUser()
        val ban = activity.cubeLayout.topBanView
        waitFor("the ban shown") { ban.visibility == View.VISIBLE }
        assertTrue(texts(ban).toString(), texts(ban).any { it.endsWith("you badword") })
        assertTrue("the ban shows this user's frame", showsPicture(ban, me.banModel!!.banData.picture))
        // the picture leaves room for the ban's ID and the quote in the window
        shadowOf(Looper.getMainLooper()).idle()
        for (id in listOf(telnolia.tv.R.id.idLabel, telnolia.tv.R.id.quoteItem)) assertTrue(ban.findViewById<View>(id).height > 0)
        // the ban stops the search: the face check asks no are-you-there, and no reconnect screen is drawn over it
        me.userActivityFrameModel.connectionLimit = 1
        repeat(300) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        assertEquals(null, me.prefs.areYouThere)
        assertFalse(me.inSearch.value)
        assertEquals(View.GONE, activity.cubeLayout.areYouThereView.visibility)
        assertEquals(View.GONE, activity.cubeLayout.pageStartRemoteView.reconnectScreen.visibility)
    }

    @Test
    fun whenTheBansTimeIsOverTheStartFaceTakesASwipeToTheNextPartner() {
        System.setProperty(ChatServerStub.BAN_SECONDS_PROPERTY, "3")
        try {
            camera()
            val activity = mainScreen()
            val me = activity.videoChatInteractor
            me.beginNewDialog()
            val reporter = partner()
            waitFor("paired") { paired(me, reporter) }
            reporter.reportSelectedUser()
            val cube = activity.cubeLayout
            waitFor("the ban shown") { cube.bottomBanView.visibility == View.VISIBLE }
            reporter.stopDialog()
            // the stand-in's ban ends by the real clock, which the looper's clock of the countdown runs ahead of
            Thread.sleep(3000)
            sent.clear()
            // the countdown's end brings the start face back, and the lobby lets the user in again
            waitFor("the start face, logged in again") { cube.startScreen.isShown && sent.any { it.startsWith("LOG") } && me.messagingState.isConnectedToChatServer }
            val next = streamingPartner()
            sent.clear()
            swipeToTheNextFace(cube.cube)
            assertTrue(sent.toString(), sent.contains("NXT{}"))
            waitFor("the next partner on the cube") { paired(me, next) && cube.isCubeConnectedToUserUIState }
            assertEquals(View.GONE, cube.bottomBanView.visibility)
        } finally {
            System.clearProperty(ChatServerStub.BAN_SECONDS_PROPERTY)
        }
    }

    /** A finger's swipe from right to left over [view], through the window as a user's, until the cube settles. */
    private fun swipeToTheNextFace(view: com.ui.cube.PageScroller) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (step in 0..10) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(time, time + 20L * step, action, at[0] + view.width * (0.9f - 0.08f * step), at[1] + view.height / 2f, 0)
            screen!!.get().window.decorView.dispatchTouchEvent(event)
        }
        waitFor("the cube settled") { view.computeScroll(); view.isPagingEnabled }
    }

    @Test
    fun aReportReachesTheServerAndTheNextPartnerComes() {
        val activity = mainScreen()
        val me = activity.videoChatInteractor
        val reported = partner()
        me.beginNewDialog()
        waitFor("paired") { paired(me, reported) }
        val next = partner()

        val panel = activity.cubeLayout.reportAbuseView
        // the panel fades in, also after a Cancel faded it out, with its three buttons
        for (button in listOf(panel.cancelButton, null)) {
            activity.cubeLayout.reportAbuseButton.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            button?.performClick()
        }
        assertTrue(panel.isShown && panel.alpha == 1f)
        val shown = (0 until panel.bottomButtonContainer.childCount).map { panel.bottomButtonContainer.getChildAt(it) }.filter { it.isShown }
        assertEquals(listOf("Report", "Block", "Cancel"), shown.map { (it as com.ui.buttons.BorderedButtonLayout).textView.text.toString() })
        activity.cubeLayout.reportAbuseView.reportButton.performClick()

        assertTrue(sent.toString(), sent.any { it.startsWith("REU") })
        waitFor("the server banned the reported partner") { reported.banModel != null }
        waitFor("the next partner came") { paired(me, next) }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aReceivedMessageShowsWithItsTranslationLine() {
        val activity = mainScreen()
        val me = activity.videoChatInteractor
        me.beginNewDialog()
        val partner = partner().apply { translationState.isTranslateMessages = true; translationState.translateFrom = "de" }
        waitFor("paired") { paired(me, partner) }
        waitFor("the partner has this user's language") { partner.translationState.translateTo.isNotEmpty() }

        partner.sendChatMessage("hallo")
        val translation = "[${partner.translationState.translateTo}] hallo"
        waitFor("the text shown with its translation") { texts(activity.cubeLayout.chatListView).contains(translation) }
    }

    @Test
    fun enoughDialogsAskForAReviewAndSendTheRating() = runBlocking {
        FirebaseConfig.cachedModel.ratingModel = RatingModel(connectionCount = 1)
        URLConfig.restoreURLConfig(stubs.url)
        // a VK login as the app's login does it: the session, then the user, are stored
        val network = EntryPointAccessors.fromApplication(app, VideoChatEntryPoint::class.java).videoChatInteractor().networkRepository
        val session = (network.loginViaSocialNetwork(SocialURL.VK.domain, AuthRequest("rater", 3001), "en") as AppResult.Success).data
        app.userSessionRepository.storeSocialSession(session)
        app.userSessionRepository.storeSocialNetworkUser((network.getUserData(session.userId.toString()) as AppResult.Success).data)
        val activity = mainScreen(session)

        activity.cubeLayout.startSearch()

        waitFor("the rating reached the backend") { stubs.backend.ratings.isNotEmpty() }
        assertEquals(session.userId, stubs.backend.ratings.single()["user_id"])
    }

    /** The semantics nodes of the Compose views under [view] (the drawer, the switches), each root before its children. */
    private fun composeNodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> descendants(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun descendants(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { descendants(it) }

    private fun SemanticsNode.texts() = descendants(this).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

    /** Clicks the innermost clickable of the drawer that holds [text]. */
    private fun clickInDrawer(activity: VideoChatActivity, text: String) {
        waitFor(text) { composeNodes(activity.cubeLayout).any { SemanticsActions.OnClick in it.config && text in it.texts() } }
        composeNodes(activity.cubeLayout).last { SemanticsActions.OnClick in it.config && text in it.texts() }.click()
    }

    @Test
    fun translationTurnedOnInTheSettingsAndOffOnTheCubeAppliesToTheRunningChat() {
        val activity = mainScreen()
        val me = activity.videoChatInteractor
        val cube = activity.cubeLayout
        me.beginNewDialog()
        val partner = partner { dialogData = JSONObject().put("DialogData", JSONObject().put("language", "de").toString()) }
        waitFor("paired") { paired(me, partner) }
        assertFalse(cube.translateLangSwitcher.checked.value)

        cube.settingsImageButton.performClick()
        val translate = activity.getString(com.talladex.shared.R.string.Translate_messages)
        waitFor("the settings shown") { composeNodes(cube).any { translate in it.texts() } }
        // the settings' switch: the one toggle of the drawer
        descendants(composeNodes(cube).first { translate in it.texts() }).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.click()
        waitFor("the partner told") { partner.translationState.isTranslateMessagesFromOtherSide }
        assertTrue(cube.translateLangSwitcher.checked.value)
        cube.inputFieldWithButtons.inputEditText.setText("hello")
        cube.inputFieldWithButtons.sendMessageImageButton.performClick()
        waitFor("the text sent with its translation") { sent.any { it.startsWith("CHT") && it.contains("hello\\n[de] hello") } }

        cube.translateLangSwitcher.onCheckedChanged!!.onCheckedChanged(false)
        assertFalse(me.store.requireTranslateMessages)
        waitFor("the partner told") { !partner.translationState.isTranslateMessagesFromOtherSide }
    }

    @Test
    fun theCountryPickedInTheSettingsFiltersTheNextPartners() {
        val activity = mainScreen()
        val me = activity.videoChatInteractor
        val button = activity.cubeLayout.countryButton
        val icon = button.findViewById<ImageView>(R.id.vcIcon)
        val top = IntArray(2).also { button.getLocationInWindow(it) }[1]
        assertTrue("the country button in the window", button.height > 0 && top >= 0 && top + button.height <= activity.window.decorView.height)
        waitFor("the gender button's word") { activity.cubeLayout.sexButton.findViewById<TextView>(R.id.vcText).text == activity.getString(R.string.common_gender).uppercase() }
        // the country button opens the country list
        tap(button)
        clickInDrawer(activity, "Germany")
        waitFor("Germany's picture on the country button") { icon.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.emoji_1f1e9_1f1ea_svg }
        waitFor("the filter sent") { sent.any { it.startsWith("FIL") && it.contains("\"Country\":\"DE\"") } }
        activity.cubeLayout.settingsImageButton.performClick()
        for ((country, flag) in listOf("All countries" to R.drawable.emoji_1f30e_svg, "France" to R.drawable.emoji_1f1eb_1f1f7_svg)) {
            clickInDrawer(activity, activity.getString(com.talladex.shared.R.string.common_country))
            clickInDrawer(activity, country)
            waitFor("$country's picture on the country button") { icon.drawable?.let { shadowOf(it).createdFromResId } == flag }
        }
        waitFor("the filter sent") { sent.any { it.startsWith("FIL") && it.contains("\"Country\":\"FR\"") } }
        assertEquals("FR", activity.cubeLayout.countryModel?.countryCode)

        me.beginNewDialog()
        val german = partner { setCountryCode("DE") }
        val french = partner { setCountryCode("FR") }
        waitFor("paired with the French user") { paired(me, french) }
        assertFalse(german.messagingState.isBGD)
    }

    @Test
    fun aCountryPickedOnAnEarlierStartFiltersFromTheStart() {
        // a new start of the app: the country list is not built yet
        com.lanritia.CountryDataSource.shared().countriesList.clear()
        EntryPointAccessors.fromApplication(app, VideoChatEntryPoint::class.java).videoChatInteractor().prefs.selectedCountry =
            CountryModel().apply { countryCode = "FR" }
        val activity = mainScreen()
        val icon = activity.cubeLayout.countryButton.findViewById<ImageView>(R.id.vcIcon)
        waitFor("France's picture on the country button") { icon.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.emoji_1f1eb_1f1f7_svg }
        waitFor("the filter sent") { sent.any { it.startsWith("FIL") && it.contains("\"Country\":\"FR\"") } }
    }
}
