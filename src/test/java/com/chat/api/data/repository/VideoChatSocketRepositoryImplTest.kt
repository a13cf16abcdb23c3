package com.chat.api.data.repository

import android.app.Application
import com.chat.api.data.videochat.DialogCodecs
import com.chat.api.data.videochat.DialogState
import com.chat.api.data.videochat.RC4Coder
import com.chat.api.data.videochat.VideoChatCommandEncoder
import com.chat.api.data.videochat.VideoChatEventParser
import com.chat.api.data.videochat.VideoChatSocketClient
import com.chat.api.domain.model.videochat.SocketConnectionState
import com.chat.api.domain.model.videochat.VideoChatCommand
import com.chat.api.domain.model.videochat.VideoChatEvent
import com.chat.api.domain.model.videochat.VideoChatSocketConfig
import com.chat.api.domain.repository.NetworkRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoChatSocketRepositoryImplTest {
    private val sendSalt = "client-send-salt".toByteArray()
    private val incomeSalt = "client-recv-salt".toByteArray()
    private val bootstrap = ByteArray(32) { (it * 7 + 1).toByte() }

    private fun coder(salt: ByteArray, part: ByteArray) = RC4Coder(salt + part).also { it.drop(128) }

    @Test
    fun keyExchangeThenFramesBecomeEventsAndCommandsGoOutEncrypted() = runBlocking {
        val fromClient = LinkedBlockingQueue<String>()
        val serverOut = coder(incomeSalt, bootstrap.copyOfRange(16, 32))
        val serverIn = coder(sendSalt, bootstrap.copyOfRange(0, 16))
        val server = MockWebServer()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            fun sendEncrypted(webSocket: WebSocket, text: String) =
                webSocket.send(text.toByteArray().also { serverOut.process(it) }.toByteString())

            override fun onMessage(webSocket: WebSocket, text: String) {
                fromClient.add("text:$text")
                webSocket.send(bootstrap.toByteString())
                sendEncrypted(webSocket, "LGR{\"Result\":0}")
                sendEncrypted(webSocket, "PUS{\"Online\":5}")
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                fromClient.add(String(bytes.toByteArray().also { serverIn.process(it) }))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, reason)
            }
        }))
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        val codecs = DialogCodecs()
        val dialogState = DialogState()
        val client = VideoChatSocketClient(
            OkHttpClient(), VideoChatSocketConfig(sendSalt, incomeSalt, "test-agent", VideoChatSocketConfig::ignoreError), Dispatchers.IO
        )
        val session = UserSessionRepositoryImpl(RuntimeEnvironment.getApplication())
        val dictionaries = DictionaryRepositoryImpl(File(RuntimeEnvironment.getApplication().cacheDir, "vc"))
        val network: NetworkRepository = NetworkRepositoryImpl(
            com.chat.api.data.network.client.ApiClients.analyticsApi(NetworkRepository.networkConfig.value),
            com.chat.api.data.network.client.ApiClients.appApi(NetworkRepository.networkConfig.value),
            session, dictionaries, "web"
        )
        val repository = VideoChatSocketRepositoryImpl(
            client, VideoChatEventParser(codecs, dialogState, VideoChatSocketConfig::ignoreError), VideoChatCommandEncoder(codecs, dialogState),
            codecs, dialogState, dictionaries, network, CoroutineScope(SupervisorJob()), Dispatchers.IO
        )
        val events = async(Dispatchers.IO) { withTimeout(5000) { repository.events.take(3).toList() } }
        kotlinx.coroutines.delay(200)
        repository.connect(server.url("/").toString().replace("http", "ws"))
        assertEquals("test-agent", server.takeRequest().getHeader("User-Agent"))
        assertEquals("text:NCR{}", fromClient.poll(5, TimeUnit.SECONDS))
        assertEquals(listOf(VideoChatEvent.Connected, VideoChatEvent.LoggedIn, VideoChatEvent.OnlineUsers(5)), events.await())
        assertEquals(SocketConnectionState.LoggedIn, repository.connectionState.value)
        repository.send(VideoChatCommand.Next)
        assertEquals("NXT{}", fromClient.poll(5, TimeUnit.SECONDS))
        repository.send(VideoChatCommand.SendChatMessage("hi", 9))
        assertEquals("CHT{\"Text\":\"hi\",\"PairId\":9}", fromClient.poll(5, TimeUnit.SECONDS))
        repository.disconnect()
        withTimeout(5000) { repository.connectionState.first { it == SocketConnectionState.Disconnected } }
        server.shutdown()
    }
}
