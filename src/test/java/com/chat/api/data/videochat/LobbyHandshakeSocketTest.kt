package com.chat.api.data.videochat

import android.app.Application
import com.chat.api.domain.model.videochat.LobbyHandshakeResult
import com.chat.api.domain.model.videochat.VideoChatLobbyConfig
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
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
class LobbyHandshakeSocketTest {
    private val sendSalt = "lobby-send-salt!".toByteArray()
    private val incomeSalt = "lobby-recv-salt!".toByteArray()
    private val config = VideoChatLobbyConfig(sendSalt, incomeSalt, VideoChatLobbyConfig::ignoreError)

    @Test
    fun registerRequestIsAnsweredOverTheCipher() = runBlocking {
        val bootstrap = ByteArray(32) { (it * 3 + 5).toByte() }
        val received = mutableListOf<String>()
        val server = MockWebServer()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            val serverIn = RC4Coder(LobbyHandshakeCryptoKt.composedLobbyKey(sendSalt, bootstrap, 0)).also { it.drop(128) }
            val serverOut = RC4Coder(LobbyHandshakeCryptoKt.composedLobbyKey(incomeSalt, bootstrap, 16)).also { it.drop(128) }

            override fun onMessage(webSocket: WebSocket, text: String) {
                received += text
                webSocket.send(bootstrap.toByteString())
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                val data = bytes.toByteArray().also { serverIn.process(it) }
                received += String(data)
                val answer = "{\"UserId\":77}".toByteArray().also { serverOut.process(it) }
                webSocket.send(answer.toByteString())
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, reason)
            }
        }))
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        val url = server.url("/").toString().replace("http", "ws")
        val result = LobbyHandshakeSocket(OkHttpClient(), config).handshake(url, "R")
        assertEquals(LobbyHandshakeResult.Success("{\"UserId\":77}"), result)
        assertEquals(listOf("E", "R"), received)
        server.shutdown()
        // A refused connection ends in Failed rather than hanging.
        assertTrue(LobbyHandshakeSocket(OkHttpClient(), config).handshake(url, "R") is LobbyHandshakeResult.Failure.Failed)
        assertTrue(LobbyHandshakeSocket(OkHttpClient(), config).handshake("not a url", "R") is LobbyHandshakeResult.Failure.ClientError)
    }
}
