package com.telbelia.http

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.android.volley.VolleyError
import com.telnolia.tv.core.config.URLConfig
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonApiTest {
    private val server = MockWebServer()
    private var page: String? = null
    private var error: VolleyError? = null
    private val handler = object : NetworkManagerHandler {
        override fun success(response: StringResponse) { page = response.response }
        override fun failure(e: VolleyError) { error = e }
    }

    @Before fun start() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        URLConfig.pagesURL = server.url("/pages/").toString()
        NetworkManager.shared().start(RuntimeEnvironment.getApplication())
    }

    @After fun stop() = server.shutdown()

    private fun await() {
        val deadline = System.currentTimeMillis() + 5000
        while (page == null && error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun getPageFetchesThePathUnderThePagesAddress() {
        server.enqueue(MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<p>Règles</p>"))
        CommonApi.shared().getPage(handler, "rules")
        await()
        assertEquals("<p>Règles</p>", page)
        assertEquals("/pages/rules", server.takeRequest().path)
    }

    @Test
    fun aMissingPageReachesTheFailureCallback() {
        server.enqueue(MockResponse().setResponseCode(404).setBody("missing"))
        CommonApi.shared().getPage(handler, "nothing")
        await()
        assertNotNull(error)
        assertEquals(404, error!!.networkResponse.statusCode)
    }
}
