package com.chat.api.data.videochat

import android.app.Application
import com.chat.api.domain.model.videochat.VideoChatSocketConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoChatSocketClientTest {
    private val sendSalt = "client-send-salt".toByteArray()
    private val incomeSalt = "client-recv-salt".toByteArray()
    private val bootstrap = ByteArray(32) { (it * 7 + 1).toByte() }

    private fun coder(salt: ByteArray, part: ByteArray) = RC4Coder(salt + part).also { it.drop(128) }

    @Test
    fun keyExchangeThenEncryptedFramesBothWays() = runBlocking {
        val fromClient = LinkedBlockingQueue<String>()
        val serverOut = coder(incomeSalt, bootstrap.copyOfRange(16, 32))
        val serverIn = coder(sendSalt, bootstrap.copyOfRange(0, 16))
        val server = MockWebServer()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                fromClient.add("text:$text")
                webSocket.send(bootstrap.toByteString())
                val frame = "PUS{\"Online\":5}".toByteArray()
                serverOut.process(frame)
                webSocket.send(frame.toByteString())
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                val data = bytes.toByteArray()
                serverIn.process(data)
                fromClient.add(String(data))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, reason)
            }
        }))
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        val client = VideoChatSocketClient(
            OkHttpClient(), VideoChatSocketConfig(sendSalt, incomeSalt, "test-agent", VideoChatSocketConfig::ignoreError), Dispatchers.IO
        )
        client.connect(server.url("/").toString().replace("http", "ws"))
        assertEquals("test-agent", server.takeRequest().getHeader("User-Agent"))
        assertEquals("text:NCR{}", fromClient.poll(5, TimeUnit.SECONDS))
        val frame = withTimeout(5000) { client.frames.first() }
        assertEquals(RawFrame("PUS", "{\"Online\":5}"), frame)
        withTimeout(5000) { client.state.first { it == ClientState.Connected } }
        assertEquals(SendResult.Sent, client.send("NXT{}"))
        assertEquals("NXT{}", fromClient.poll(5, TimeUnit.SECONDS))
        client.disconnect()
        val closed = withTimeout(5000) { client.state.first { it is ClientState.Disconnected } } as ClientState.Disconnected
        assertEquals("disconnect", closed.reason)
        assertEquals(SendResult.NoSocket, client.send("NXT{}"))
        server.shutdown()
    }
}
