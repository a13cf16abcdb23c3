package com.telnolia.tv.features.login

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.chat.api.data.model.NetworkConfig
import com.chat.api.data.repository.UserSessionRepositoryImpl
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.repository.NetworkRepository
import com.telnolia.tv.R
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
    companion object {
        init {
            // Firebase Sessions' lifecycle client fails on its background thread once an activity starts in the
            // host (its service's messenger is not bound there); Crashlytics then ends the process unless a
            // default handler takes the exception.
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("uncaught on ${thread.name}: $e") }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val opened = mutableListOf<SocialSession>()
    private val host: LoginHostActivity

    init {
        val base = server.url("/").toString()
        NetworkRepository.setUpConfig(NetworkConfig(originId = 3001, buildVersionCode = 7, socialUrl = base, pagesUrl = "${base}pages/",
            dictionariesURL = "${base}dict/", unbanUrl = "${base}ban", banWordsUrl = "${base}words"))
        System.setProperty(VKAuthActivity.ACCOUNT_PROPERTY, "neo")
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
        System.clearProperty(VKAuthActivity.ACCOUNT_PROPERTY)
        server.shutdown()
    }

    /** Runs the main thread's work, then, with [until], until it holds (the network answers on other threads). */
    private fun idle(until: (() -> Boolean)? = null) {
        val end = System.currentTimeMillis() + 10_000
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

    /** The stand-in VK screen that login() opened answers, and its result reaches the host. */
    private fun answerVkSignIn() {
        val started = shadowOf(host).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(VKAuthActivity::class.java, started.intent).create().get()
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun withTheAgreementOffTheButtonsDoNothing() {
        tapAgreementSwitch()
        tapText("VKontakte")
        tapText("Facebook")
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(0, server.requestCount)

        tapAgreementSwitch()
        tapText("VKontakte")
        assertEquals(VKAuthActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun vkSignInLogsInToTheBackendStoresTheSessionAndOpensTheChat() {
        server.enqueue(MockResponse().setBody("""{"token":"tok","user_id":5}"""))
        server.enqueue(MockResponse().setBody("""{"id":5,"alias":"neo"}"""))
        tapText("VKontakte")
        answerVkSignIn()
        idle { opened.isNotEmpty() }

        assertEquals(listOf(5L), opened.map { it.userId })
        val login = server.takeRequest()
        assertEquals("POST /sessions/vk", "${login.method} ${login.path}")
        assertTrue(login.body.readUtf8().contains("neo"))
        assertEquals(5L, UserSessionRepositoryImpl(app).fetchSocialSession()?.userId)
    }

    @Test
    fun tappingTheAgreementOpensTheTermsPageInTheDrawer() {
        server.enqueue(MockResponse().setBody("<html>Terms</html>"))
        tapText("User Agreement")
        idle { server.requestCount > 0 }

        assertTrue(server.takeRequest().path!!.startsWith("/pages/terms/3001/"))
        assertTrue(views(host.window.decorView).any { it is android.webkit.WebView })
    }

    @Test
    fun aBackendErrorShowsTheSnackbar() {
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"error":"down"}"""))
        tapText("VKontakte")
        answerVkSignIn()
        val message = app.getString(R.string.error_something_went_wrong)
        idle { message in texts() }

        assertTrue(message in texts())
        assertTrue(opened.isEmpty())
    }
}
