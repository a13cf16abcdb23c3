package com.telnolia.tv.features.login

import android.app.Application
import androidx.activity.ComponentActivity
import com.chat.api.data.model.NetworkConfig
import com.chat.api.data.network.client.ApiClients
import com.chat.api.data.repository.DictionaryRepositoryImpl
import com.chat.api.data.repository.NetworkRepositoryImpl
import com.chat.api.data.repository.UserSessionRepositoryImpl
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.repository.AuthRepository
import com.chat.api.domain.repository.NetworkRepository
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import preferences.PreferenceStore

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer().apply { start(java.net.InetAddress.getByName("127.0.0.1"), 0) }
    private val session = UserSessionRepositoryImpl(app)
    private val dir = File(app.cacheDir, "login-test")
    private var logOuts = 0
    private val auth = object : AuthRepository {
        override suspend fun logOut() { logOuts++ }
        override suspend fun signInFb(activity: ComponentActivity, scope: CoroutineScope, language: String) = error("not used")
        override suspend fun signInGoogle(clientId: String, activity: ComponentActivity, scope: CoroutineScope, language: String) = error("not used")
    }
    private val repository: LoginRepository

    init {
        val base = server.url("/").toString()
        val config = NetworkConfig(originId = 3001, buildVersionCode = 7, socialUrl = base, pagesUrl = "${base}pages/",
            dictionariesURL = "${base}dict/", unbanUrl = "${base}ban", banWordsUrl = "${base}words")
        NetworkRepository.setUpConfig(config)
        val network = NetworkRepositoryImpl(ApiClients.analyticsApi(config), ApiClients.appApi(config), session,
            DictionaryRepositoryImpl(File(dir, "dict")), File(dir, "web").path)
        repository = LoginRepository(app, network, auth, session, CoroutineScope(Dispatchers.IO), PreferenceStore(app))
    }

    @After
    fun tearDown() {
        server.shutdown()
        dir.deleteRecursively()
    }

    private fun loginVk(): Any = runBlocking {
        val result = CompletableDeferred<Any>()
        repository.loginVk(accessToken = "vk-token", email = "a@b.c", onSuccess = { result.complete(it) }, onError = { result.complete(it) })
        withTimeout(10_000) { result.await() }
    }

    @Test
    fun vkLoginStoresTheSessionAndUserThenReportsTheSession() {
        server.enqueue(MockResponse().setBody("""{"token":"tok","user_id":5}"""))
        server.enqueue(MockResponse().setBody("""{"id":5,"alias":"neo"}"""))
        val session = loginVk() as SocialSession
        assertEquals(5L, session.userId)
        assertEquals(1, logOuts)
        assertEquals("POST /sessions/vk", server.takeRequest().let { "${it.method} ${it.path}" })
        assertEquals("/users/5", server.takeRequest().path?.substringBefore('?'))
        assertEquals(5L, this.session.fetchSocialSession()?.userId)
        assertEquals("neo", this.session.fetchSocialNetworkUser()?.alias)
    }
}
