package com.chat.api.data.repository

import android.app.Application
import com.chat.api.data.model.NetworkConfig
import com.chat.api.data.network.client.ApiClients
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.isAuthMissing
import com.chat.api.domain.repository.NetworkRepository
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkRepositoryImplTest {
    private val server = MockWebServer().apply { start(java.net.InetAddress.getByName("127.0.0.1"), 0) }
    private val base = server.url("/").toString()
    private val dir = File(RuntimeEnvironment.getApplication().cacheDir, "net-test")
    private val session = UserSessionRepositoryImpl(RuntimeEnvironment.getApplication())
    private val dictionaries = DictionaryRepositoryImpl(File(dir, "dict"))
    private val repository: NetworkRepositoryImpl

    init {
        val config = NetworkConfig(originId = 3001, buildVersionCode = 7, socialUrl = base, pagesUrl = "${base}pages/",
            dictionariesURL = "${base}dict/", unbanUrl = "${base}ban", banWordsUrl = "${base}words")
        NetworkRepository.setUpConfig(config)
        repository = NetworkRepositoryImpl(ApiClients.analyticsApi(config), ApiClients.appApi(config), session, dictionaries, File(dir, "web").path)
    }

    @After
    fun tearDown() {
        server.shutdown()
        dir.deleteRecursively()
    }

    private fun json(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    private fun loggedIn() {
        session.storeSocialSession(SocialSession(token = "tok", userId = 5))
        session.storeSocialNetworkUser(SocialNetworkUser(id = 5))
    }

    @Test
    fun vkLoginThenUserDataAndSessionRefresh() = runBlocking {
        json("""{"token":"tok","user_id":5,"videochatDataStr":"d","videochatHmac":"h"}""")
        val login = repository.loginViaSocialNetwork("sessions/vk", AuthRequest("vk-token", 3001, "a@b.c", null), "en")
        assertEquals(5L, (login as AppResult.Success).data.userId)
        server.takeRequest().let {
            assertEquals("POST /sessions/vk", "${it.method} ${it.path}")
            assertEquals("3001/7", it.getHeader("X-Origin-id"))
            assertTrue(it.body.readUtf8().contains("\"access_token\":\"vk-token\""))
        }
        session.storeSocialSession(login.data)
        json("""{"id":5,"alias":"neo","relation_data":{"subscriber":true}}""")
        val user = (repository.getUserData("5") as AppResult.Success).data
        assertEquals("neo", user.alias)
        assertTrue(user.relationData.isSubscriber)
        assertEquals("tok", server.takeRequest().getHeader("X-Api-Key"))
        json("""{"token":"tok2","user_id":5,"isBanned":true}""")
        assertTrue((repository.downloadSessionStatus() as AppResult.Success).data.isBanned)
        assertEquals("/sessions/me?v=4", server.takeRequest().path)
    }

    @Test
    fun profileCalls() = runBlocking {
        loggedIn()
        json("""{"id":5,"about":"hi"}""")
        assertEquals("hi", (repository.uploadUserProfileSettings(mapOf("about" to "hi")) as AppResult.Success).data.about)
        server.takeRequest().let { assertEquals("PUT /users/5 {\"about\":\"hi\"}", "${it.method} ${it.path} ${it.body.readUtf8()}") }
        json("", 204)
        assertTrue(repository.sendRating(4, "good") is AppResult.Success)
        server.takeRequest().let { assertEquals("POST /users/5/app_reviews {\"rating\":4,\"text\":\"good\"}", "${it.method} ${it.path} ${it.body.readUtf8()}") }
        json("{}")
        assertTrue(repository.videoChatUnban("receipt", "sig", "tx", "ban1") is AppResult.Success)
        server.takeRequest().let {
            assertEquals("POST /ban/unbans/android", "${it.method} ${it.path}")
            assertTrue(it.body.readUtf8().contains("purchase_token=receipt"))
        }
        json("{}")
        assertTrue(repository.uploadSelfieTrackingPicture(5, byteArrayOf(1, 2, 3), true) is AppResult.Success)
        server.takeRequest().let {
            assertEquals("POST /users/5/selfie_tracking", "${it.method} ${it.path}")
            assertTrue(it.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        }
        json("", 204)
        assertTrue(repository.deleteProfile() is AppResult.Success)
        assertEquals("DELETE /users/5", server.takeRequest().let { "${it.method} ${it.path}" })
    }

    @Test
    fun errorsAreTypedForTheCallers() = runBlocking {
        loggedIn()
        for (code in listOf(401, 403, 422)) {
            json("""{"error":"auth"}""", code)
            val error = (repository.downloadSessionStatus() as AppResult.Error).error
            assertTrue("$code", error.isAuthMissing())
        }
        json("oops", 500)
        assertEquals(500, (repository.getUserData("1") as AppResult.Error).error.code)
        server.shutdown()
        assertTrue((repository.deleteProfile() as AppResult.Error).error is NetworkError.ConnectivityIssue)
    }

    @Test
    fun webPagesAreFetchedCachedAndPreloaded() = runBlocking {
        json("<p>rules</p>")
        assertEquals(listOf("<p>rules</p>"), repository.getWebPage("rules", "en", WebCacheType.ENABLED_WITH_LANGUAGE_CODE).toList())
        assertEquals("/pages/rules/3001/en.html", server.takeRequest().path)
        // The cached copy comes first, then the fresh one.
        json("<p>rules 2</p>")
        assertEquals(listOf("<p>rules</p>", "<p>rules 2</p>"), repository.getWebPage("rules", "en", WebCacheType.ENABLED_WITH_LANGUAGE_CODE).toList())
        json("<p>terms</p>")
        repository.preloadWebPages(listOf("terms"), "de", WebCacheType.ENABLED)
        assertEquals("<p>terms</p>", File(dir, "web/terms.txt").readText())
        // A failed fetch still gives the cached copy.
        json("", 503)
        assertEquals(listOf("<p>terms</p>"), repository.getWebPage("terms", "de", WebCacheType.ENABLED).toList())
    }

    @Test
    fun dictionariesAreDownloadedAndKept() = runBlocking {
        val bytes = byteArrayOf(0x44, 0x49, 0x43, 0x54, 9)
        server.enqueue(MockResponse().setBody(Buffer().write(bytes)))
        assertArrayEquals(bytes, (repository.downloadIceDictionary(12) as AppResult.Success).data)
        assertEquals("/dict/12/ice.dis", server.takeRequest().path)
        assertArrayEquals(bytes, dictionaries.getIceDictionary(12))
        server.enqueue(MockResponse().setResponseCode(404))
        assertTrue(repository.downloadWrdDictionary(12) is AppResult.Error)
        assertTrue(!dictionaries.hasWrdDictionary(12))
    }
}
