package com.telnolia.tv.features.login

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import android.app.Activity
import com.chat.api.data.repository.UserSessionRepositoryImpl
import com.chat.api.domain.model.SocialSession
import com.telnolia.tv.R
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.identity.Identity
import com.telnolia.tv.core.config.URLConfig
import com.vk.api.sdk.ui.VKAuthActivity
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import servers.StubServers
import java.net.InetAddress

/** Hosts the login overlay as the main screen does: Hilt view models, activity results to LoginNavigator. */
class LoginHostActivity : ComponentActivity(), GeneratedComponentManager<Any> {
    private val component: Any by lazy {
        // The application component's builder of activity-retained components (its entry point's outer class is
        // package-private, so it is reached by name).
        val entryPoint = Class.forName("dagger.hilt.android.internal.managers.ActivityRetainedComponentManager\$ActivityRetainedComponentBuilderEntryPoint")
        val builder = entryPoint.getMethod("retainedComponentBuilder").invoke(EntryPoints.get(application, entryPoint)) as ActivityRetainedComponentBuilder
        val retained = builder.savedStateHandleHolder(SavedStateHandleHolder(null)).build()
        EntryPoints.get(retained, ActivityComponentManager.ActivityComponentBuilderEntryPoint::class.java)
            .activityComponentBuilder().activity(this).build()
    }

    override fun generatedComponent(): Any = component

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = HiltViewModelFactory.createInternal(this, super.defaultViewModelProviderFactory)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LoginNavigator.SocialResultReceiver.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}

@RunWith(RobolectricTestRunner::class)
class SocialLoginViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stubs = StubServers.start("http://127.0.0.1:0")
    private val server = MockWebServer()
    private val opened = mutableListOf<SocialSession>()
    private lateinit var host: LoginHostActivity

    private val accounts = listOf(VKAuthActivity.ACCOUNT_PROPERTY, FacebookActivity.ACCOUNT_PROPERTY, Identity.ACCOUNT_PROPERTY)

    /** Opens the login overlay in its host, with the app's server setting at [serverUrl] and each sign-in as neo. */
    private fun open(serverUrl: String = stubs.url) {
        URLConfig.restoreURLConfig(serverUrl)
        accounts.forEach { System.setProperty(it, "neo") }
        // Animations end at once: the buttons' progress indicator spins for ever otherwise.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        host = Robolectric.buildActivity(LoginHostActivity::class.java).setup().get()
        host.setContentView(SocialLoginView(host).apply {
            socialLoginHandler = object : SocialLoginView.SocialLoginHandler {
                override fun onNeedRelogin(social: SocialSession) { opened += social }
                override fun onUserAgreementClicked() {}
            }
        })
        idle()
    }

    @After
    fun tearDown() {
        accounts.forEach { System.clearProperty(it) }
        stubs.stop()
        server.shutdown()
    }

    /** Runs the main thread's work, then, with [until], until it holds (the network answers on other threads). */
    private fun idle(until: (() -> Boolean)? = null) {
        val end = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (until != null) Thread.sleep(20)
        } while (until != null && !until() && System.currentTimeMillis() < end)
    }

    private fun root(view: View = host.window.decorView): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) }
        }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun nodes(node: SemanticsNode = root()!!.semanticsOwner.unmergedRootSemanticsNode): List<SemanticsNode> =
        listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts() = nodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** A finger's tap in the middle of [node], through the window as a user's. */
    private fun tap(node: SemanticsNode) {
        val center = node.boundsInWindow.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time + 50, action, center.x, center.y, 0)
            host.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    private fun tapText(text: String) = tap(nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } })

    private fun tapAgreementSwitch() = tap(nodes().first { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch })

    /** The stand-in sign-in [screen] that the button opened answers, and its result reaches the host. */
    private fun answerSignIn(screen: Class<out Activity> = VKAuthActivity::class.java) {
        idle { shadowOf(host).peekNextStartedActivityForResult() != null }
        val started = shadowOf(host).nextStartedActivityForResult
        val answered = Robolectric.buildActivity(screen, started.intent).create().get()
        shadowOf(host).receiveResult(started.intent, shadowOf(answered).resultCode, shadowOf(answered).resultIntent)
    }

    /** The chat opened with a session that the backend gave, and the app stored that session and its user. */
    private fun assertLoggedIn() {
        idle { opened.isNotEmpty() }
        val session = opened.single()
        assertEquals(stubs.backend.userOf(session.token!!), session.userId)
        assertEquals(session.token, UserSessionRepositoryImpl(app).fetchSocialSession()?.token)
        assertEquals(session.userId, UserSessionRepositoryImpl(app).fetchSocialNetworkUser()?.id)
    }

    @Test
    fun withTheAgreementOffTheButtonsDoNothing() {
        open()
        tapAgreementSwitch()
        tapText("VKontakte")
        tapText("Facebook")
        assertNull(shadowOf(host).nextStartedActivity)

        tapAgreementSwitch()
        tapText("VKontakte")
        assertEquals(VKAuthActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun vkSignInLogsInToTheBackendStoresTheSessionAndOpensTheChat() {
        open()
        tapText("VKontakte")
        answerSignIn()
        assertLoggedIn()
    }

    @Test
    fun facebookSignInLogsInToTheBackendStoresTheSessionAndOpensTheChat() {
        open()
        tapText("Facebook")
        answerSignIn(FacebookActivity::class.java)
        assertLoggedIn()
    }

    @Test
    fun googleSignInLogsInToTheBackendStoresTheSessionAndOpensTheChat() {
        open()
        tapText("Google")
        assertLoggedIn()
    }

    @Test
    fun tappingTheAgreementOpensTheTermsPageInTheDrawer() {
        open()
        tapText("User Agreement")
        val page = { views(host.window.decorView).filterIsInstance<WebView>().firstNotNullOfOrNull { shadowOf(it).lastLoadDataWithBaseURL?.data } }
        idle { page() != null }

        assertTrue(page()!!.contains("<h1>Terms</h1>"))
    }

    @Test
    fun aCancelledVkSignInShowsTheSnackbar() {
        open()
        System.clearProperty(VKAuthActivity.ACCOUNT_PROPERTY)
        tapText("VKontakte")
        answerSignIn()
        idle()

        assertTrue(app.getString(R.string.error_something_went_wrong) in texts())
        assertTrue(opened.isEmpty())
    }

    @Test
    fun aBackendErrorShowsTheSnackbar() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"error":"down"}"""))
        open(server.url("/").toString())
        tapText("VKontakte")
        answerSignIn()
        val message = app.getString(R.string.error_something_went_wrong)
        idle { message in texts() }

        assertTrue(message in texts())
        assertTrue(opened.isEmpty())
    }
}
