package com.telbelia.translation

import android.app.Application
import android.os.Looper
import java.io.IOException
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TranslationManagerTest {
    private val server = MockWebServer()

    @Before fun start() = server.start(InetAddress.getByName("127.0.0.1"), 0)
    @After fun stop() = server.shutdown()

    private fun translate(): Pair<String?, IOException?> {
        var result: Pair<String?, IOException?>? = null
        TranslationManager().translateText(server.url("/translate").toString(), "[{\"Text\":\"hola\"}]", "Bearer t", 5) { r, e -> result = r to e }
        val deadline = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result!!
    }

    @Test
    fun postsTheTextWithTheAuthorizationAndHandsBackTheBody() {
        server.enqueue(MockResponse().setBody("[{\"translations\":[{\"text\":\"hello\"}]}]"))
        val (body, error) = translate()
        assertNull(error)
        assertEquals("[{\"translations\":[{\"text\":\"hello\"}]}]", body)
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("Bearer t", request.getHeader("Authorization"))
        assertEquals("[{\"Text\":\"hola\"}]", request.body.readUtf8())
    }

    @Test
    fun aServerErrorComesBackAsAnIOExceptionWithoutBody() {
        server.enqueue(MockResponse().setResponseCode(500))
        val (body, error) = translate()
        assertNull(body)
        assertTrue(error!!.message!!.startsWith("ERROR!"))
    }
}
