package com.chat.api.data.repository

import android.app.Application
import com.chat.api.data.model.NetworkConfig
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.SocialSocketMessage
import com.chat.api.domain.repository.NetworkRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocialSocketRepositoryImplTest {

    @Test
    fun subscribesToMessengerAndDeliversACreatedMessage() = runBlocking {
        val commands = LinkedBlockingQueue<String>()
        val server = MockWebServer()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("""{"type":"welcome"}""")
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                commands.add(text)
                val id = "{\\\"channel\\\":\\\"messenger\\\"}"
                webSocket.send("""{"type":"confirm_subscription","identifier":"$id"}""")
                webSocket.send("""{"identifier":"$id","message":{"action":"created","record":{"id":9,"content":"hi","sender_id":4}}}""")
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, reason)
            }
        }))
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        NetworkRepository.setUpConfig(NetworkConfig(actionCableUrl = server.url("/cable").toString().replace("http", "ws")))
        val session = UserSessionRepositoryImpl(RuntimeEnvironment.getApplication())
        session.storeSocialSession(SocialSession(token = "tok", userId = 5))

        val event = withTimeout(10_000) { SocialSocketRepositoryImpl(session).subscribeMessenger().first() }

        assertEquals("API_KEY=tok", server.takeRequest().getHeader("Cookie"))
        assertEquals("""{"command":"subscribe","identifier":"{\"channel\":\"messenger\"}"}""", commands.take())
        val message = (event as SocialSocketMessage.Message).message
        assertEquals(9L to "hi", message.id to message.content)
        assertEquals(4L, message.senderId)
        server.shutdown()
    }

    @Test
    fun whenTheMessengerFlowEndsTheNotificationFlowStillReconnects() = runBlocking {
        val notifierSockets = LinkedBlockingQueue<WebSocket>()
        val server = MockWebServer()
        val listener = object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("""{"type":"welcome"}""")
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val channel = if (text.contains("notifier")) "notifier" else "messenger"
                val id = "{\\\"channel\\\":\\\"$channel\\\"}"
                webSocket.send("""{"type":"confirm_subscription","identifier":"$id"}""")
                webSocket.send("""{"identifier":"$id","message":{"action":"created","record":{"id":9,"content":"hi"}}}""")
                if (channel == "notifier") notifierSockets.add(webSocket)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, reason)
            }
        }
        repeat(3) { server.enqueue(MockResponse().withWebSocketUpgrade(listener)) }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        NetworkRepository.setUpConfig(NetworkConfig(actionCableUrl = server.url("/cable").toString().replace("http", "ws")))
        val session = UserSessionRepositoryImpl(RuntimeEnvironment.getApplication())
        session.storeSocialSession(SocialSession(token = "tok", userId = 5))
        val repository = SocialSocketRepositoryImpl(session)
        val notifications = Channel<Any>(Channel.UNLIMITED)
        val collector = launch(Dispatchers.IO) { repository.subscribeNotifications().collect { notifications.send(it) } }
        withTimeout(10_000) { notifications.receive() }

        // The messenger's collector stops after its first message; then the server drops the
        // notification socket, which must be opened again.
        withTimeout(10_000) { repository.subscribeMessenger().first() }
        notifierSockets.take().close(1000, null)

        withTimeout(15_000) { notifications.receive() }
        collector.cancel()
        server.shutdown()
    }
}
