package com.telbelia.ws

import android.app.Application
import com.chat.api.data.videochat.RC4Coder
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import com.telnolia.tv.core.config.URLConfig
import crypto.KeyProvider
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginWebSocketWorkerTest {
    @Test
    fun loginSendsTheCodedRequestAfterTheKeyAndHandsBackTheDecodedAnswer() {
        val key = ByteArray(32) { it.toByte() }
        val received = mutableListOf<String>()
        val server = MockWebServer()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            val income = RC4Coder(KeyProvider.material.sendPrefix + key.copyOfRange(0, 16)).apply { drop(128) }
            val send = RC4Coder(KeyProvider.material.incomePrefix + key.copyOfRange(16, 32)).apply { drop(128) }
            override fun onMessage(webSocket: WebSocket, text: String) {
                received += text
                webSocket.send(key.toByteString())
            }
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                received += String(bytes.toByteArray().also { income.process(it) })
                webSocket.send("{\"Result\":0}".toByteArray().also { send.process(it) }.toByteString())
                webSocket.close(1000, null)
            }
        }))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val url = "ws://127.0.0.1:${server.port}/login"
        URLConfig.loginWSURL = url // as restoreURLConfig sets it at the start
        val done = CountDownLatch(1)
        var answer: String? = null
        LoginWebSocketWorker.shared().loginWithUrl(url, "{\"Id\":1}", object : LoginCompletionHandler {
            override fun onWebSocketProcessing() {}
            override fun onWebSocketSuccess(data: String) { answer = data; done.countDown() }
            override fun onWebSocketClientError(exception: Exception) { done.countDown() }
            override fun onWebSocketFailed(exception: WebSocketException) { done.countDown() }
            override fun onWebSocketClosed(s: WebSocketFrame?, c: WebSocketFrame?, byServer: Boolean) { done.countDown() }
            override fun onWebSocketOkHttpFailed(throwable: Throwable, response: Response?) {}
            override fun onWebSocketOkHttpClosed(code: Int, reason: String) {}
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("E", "L{\"Id\":1}"), received)
        assertEquals("{\"Result\":0}", answer)
        server.shutdown()
    }
}
