package com.chat.api.data.network.client

import android.app.Application
import com.chat.api.data.model.NetworkConfig
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.repository.NetworkRepository
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocialUrlInterceptorTest {

    @Test
    fun appApiBuiltBeforeTheConfigFollowsTheSocialHostOnEveryRequestKeepingThePath() = runBlocking {
        val server = MockWebServer()
        repeat(2) { server.enqueue(MockResponse().setBody("""["fb"]""")) }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        NetworkRepository.setUpConfig(NetworkConfig())
        val appApi = ApiClients.appApi(NetworkRepository.networkConfig.value)
        NetworkRepository.setUpConfig(NetworkConfig(socialUrl = server.url("/").toString()))

        repeat(2) { assertEquals(listOf("fb"), (appApi.fetchLoginProviders() as AppResult.Success).data) }

        repeat(2) { assertEquals("/login_providers", server.takeRequest().path) }
        server.shutdown()
    }
}
