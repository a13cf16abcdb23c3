package com.talladex.shared.core.ui.components.drawer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.chat.api.data.repository.UserSessionRepositoryImpl
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.SocialURL
import com.chat.api.domain.model.results.AppResult
import com.telnolia.tv.core.config.URLConfig
import kotlinx.coroutines.runBlocking
import servers.StubServers
import com.model.uimodels.countryModel.CountryModel
import com.syvitra.SharedPreferencesManager
import com.talladex.shared.features.countries.CountriesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The main screen's drawer, hosted alone in an activity of the app (Hilt from the manifest's application). */
@RunWith(RobolectricTestRunner::class)
class DrawerControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stubs = StubServers.start("http://127.0.0.1:0").also { URLConfig.restoreURLConfig(it.url) }
    private val network = app.drawerEntryPoint().networkRepository()
    private val controller = DrawerController()
    private var host: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    init {
        host.setContentView(controller.createView(host))
    }

    @After
    fun tearDown() = stubs.stop()

    /** A VK login on the backend stand-in, stored as the app's session. */
    private fun login(token: String): SocialSession = runBlocking {
        val session = (network.loginViaSocialNetwork(SocialURL.VK.domain, AuthRequest(token, 3001), "en") as AppResult.Success).data
        UserSessionRepositoryImpl(app).apply {
            storeSocialSession(session)
            storeSocialNetworkUser(SocialNetworkUser(id = session.userId))
        }
        session
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out; shown: ${texts(root())}")
    }

    private fun root(): SemanticsNode = findRoot(host.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode

    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) }
        }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun nodes(node: SemanticsNode = root()): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun shows(text: String) = texts(root()).contains(text)

    /** Clicks the innermost clickable that holds [text]. */
    private fun click(text: String) {
        idleUntil { shows(text) }
        nodes().last { SemanticsActions.OnClick in it.config && texts(it).contains(text) }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun string(id: Int) = app.getString(id)

    @Test
    fun settingsOpenTheirScreensAndStoreTheChoicesWhereTheProgramReadsThem() {
        controller.open(DrawerScreen.Settings)
        idleUntil { shows(string(com.talladex.shared.R.string.Settings)) }

        click(string(com.talladex.shared.R.string.Select_your_language))
        click("Deutsch")
        idleUntil { controller.currentScreen == DrawerScreen.Settings && shows("Deutsch") }

        click(string(com.talladex.shared.R.string.common_country))
        click("Germany")
        idleUntil { controller.currentScreen == DrawerScreen.Settings }

        nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()

        // the main screen reads them back from the interactor's store
        val store = SharedPreferencesManager(app)
        assertEquals("de", store.interfaceLanguage().langCode)
        assertEquals("de", store.currentOriginalLangOfUserData())
        assertTrue(store.requireTranslateMessages)
        assertEquals("DE", store.selectedCountry.countryCode)

        // the pages come in the stored interface language
        click(string(com.talladex.shared.R.string.chat_rules))
        idleUntil {
            findWebView(host.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }.orEmpty()
                .let { it.contains("lang=\"de\"") && it.contains("<h1>Rules</h1>") }
        }

        assertTrue(controller.onBackPressed())
        assertEquals(DrawerScreen.Settings, controller.currentScreen)
        assertTrue(controller.onBackPressed())
        assertFalse(controller.isOpen)
        assertFalse(controller.onBackPressed())
    }

    @Test
    fun countriesActivityHandsThePickedCountryBack() {
        host = Robolectric.buildActivity(CountriesActivity::class.java).setup().get()
        click("Germany")
        val shadow = shadowOf(host)
        assertTrue(host.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals("DE", shadow.resultIntent.getParcelableExtra<CountryModel>("countryCode")!!.countryCode)
        assertEquals("DE", SharedPreferencesManager(app).selectedCountry.countryCode)
    }

    private fun findWebView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) }
        }

    @Test
    fun blockedUsersListComesFromTheSocialGraphAndUnblocks() {
        val bob = login("vk-bob").userId
        val alice = login("vk-alice").userId
        runBlocking { network.blockUser(bob) }
        controller.open(DrawerScreen.BlockedUsers)
        idleUntil { shows(bob.toString()) }

        click(string(com.talladex.shared.R.string.button_unblock))
        idleUntil { !shows(bob.toString()) }
        assertTrue(stubs.backend.users[alice]!!.blocked.isEmpty())
    }
}
