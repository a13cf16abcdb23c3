package com.chat.api.data.repository

import android.app.Application
import com.chat.api.data.videochat.LobbyHandshakeSocket
import com.chat.api.data.videochat.RC4Coder
import com.chat.api.domain.model.videochat.LobbyHandshakeResult
import com.chat.api.domain.model.videochat.SocialLoginData
import com.chat.api.domain.model.videochat.VideoChatLobbyConfig
import com.chat.api.domain.repository.VideoChatLobbyRepository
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoChatLobbyRepositoryImplTest {
    private val sendSalt = "lobby-send-salt".toByteArray()
    private val incomeSalt = "lobby-recv-salt".toByteArray()
    private val bootstrap = ByteArray(32) { (it * 5 + 3).toByte() }

    private fun coder(salt: ByteArray, part: ByteArray) = RC4Coder(salt + part).also { it.drop(128) }

    @Test
    fun loginHandshakeSendsTheEncryptedLoginAndReturnsTheDecodedAnswer() = runBlocking {
        val fromClient = LinkedBlockingQueue<String>()
        val serverIn = coder(sendSalt, bootstrap.copyOfRange(0, 16))
        val serverOut = coder(incomeSalt, bootstrap.copyOfRange(16, 32))
        val server = MockWebServer()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                fromClient.add(text)
                webSocket.send(bootstrap.toByteString())
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                fromClient.add(String(bytes.toByteArray().also { serverIn.process(it) }))
                webSocket.send("""{"ChatAddr":"ws://chat","Online":3}""".toByteArray().also { serverOut.process(it) }.toByteString())
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, reason)
            }
        }))
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        val url = server.url("/login").toString()
        val repository: VideoChatLobbyRepository = VideoChatLobbyRepositoryImpl(
            LobbyHandshakeSocket(OkHttpClient(), VideoChatLobbyConfig(sendSalt, incomeSalt) {}), { url }, { url }
        )

        val result = withTimeout(10_000) { repository.login("tok", listOf("fb"), SocialLoginData("data", "hmac")) }

        assertEquals(LobbyHandshakeResult.Success("""{"ChatAddr":"ws://chat","Online":3}"""), result)
        assertEquals("E", fromClient.take())
        assertEquals(
            """L{"AccessToken":"tok","SocialProviders":["fb"],"VideochatData":"data","VideochatHmac":"hmac"}""",
            fromClient.take()
        )
        server.shutdown()
    }
}
