package com.telbelia.socialNetwork

import com.chat.api.data.model.NetworkConfig
import com.chat.api.data.network.client.ApiClients
import com.chat.api.data.repository.DictionaryRepositoryImpl
import com.chat.api.data.repository.NetworkRepositoryImpl
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.repository.NetworkRepository
import com.telnolia.tv.MainApplication
import java.io.File
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs in the app started from its manifest, so Crashlytics is the one FirebaseInitProvider set up. */
@RunWith(RobolectricTestRunner::class)
class VideoChatRepositoryTest {
    @Test
    fun failedCallIsRecordedThenHandedToOnError() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        server.enqueue(MockResponse().setResponseCode(500).setBody("{}"))
        val base = server.url("/").toString()
        val config = NetworkConfig(socialUrl = base, unbanUrl = "${base}ban")
        NetworkRepository.setUpConfig(config)
        val dir = File(app.cacheDir, "repo-test")
        val network = NetworkRepositoryImpl(ApiClients.analyticsApi(config), ApiClients.appApi(config),
            app.userSessionRepository, DictionaryRepositoryImpl(File(dir, "dict")), File(dir, "web").path)
        var thrown: Throwable? = null
        val scope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e -> thrown = e })
        val done = CountDownLatch(1)
        var error: NetworkError? = null
        VideoChatRepository(app, network, app.userSessionRepository, scope)
            .deleteProfile(onSuccess = { done.countDown() }, onError = { error = it; done.countDown() })

        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertNull(thrown)
        assertEquals(500, error?.code)
        assertEquals("DELETE", server.takeRequest().method)
        server.shutdown()
    }
}
