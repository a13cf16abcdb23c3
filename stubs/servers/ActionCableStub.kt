/*
 * Stand-in for the backend's ActionCable social socket (NetworkConfig.actionCableUrl, path /cable): the connection
 * is authenticated by the session token in the cookie API_KEY, as SocialSocketRepositoryImpl sends it; the server
 * welcomes it, pings every 3 s, confirms subscriptions to the channels messenger, notifier and settings (others are
 * rejected) and hands each channel the events that the REST stand-in pushes for that user.
 */
package servers

import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ActionCableStub(private val backend: BackendStub) {
    private class Connection(val userId: Long, val socket: WebSocket) {
        val identifiers = CopyOnWriteArrayList<Pair<String, String>>()
    }

    private val gson = Gson()
    private val connections = CopyOnWriteArrayList<Connection>()
    private val pinger = Executors.newSingleThreadScheduledExecutor { Thread(it, "stub cable ping").apply { isDaemon = true } }

    init {
        pinger.scheduleAtFixedRate({
            connections.forEach { it.socket.send(gson.toJson(mapOf("type" to "ping", "message" to System.currentTimeMillis() / 1000))) }
        }, 3, 3, TimeUnit.SECONDS)
    }

    /** Sends message on channel to every connection of this user that is subscribed to it. */
    fun push(userId: Long, channel: String, message: Any) = connections.filter { it.userId == userId }.forEach { c ->
        c.identifiers.filter { it.second == channel }.forEach { c.socket.send(gson.toJson(mapOf("identifier" to it.first, "message" to message))) }
    }

    fun listener(call: HttpStub.Call): WebSocketListener {
        val token = call.header("Cookie").orEmpty().split(';').map { it.trim() }
            .firstOrNull { it.startsWith("API_KEY=") }?.removePrefix("API_KEY=").orEmpty()
        val userId = backend.userOf(token)
        return object : WebSocketListener() {
            var connection: Connection? = null

            override fun onOpen(webSocket: WebSocket, response: Response) {
                if (userId == null) {
                    webSocket.send("""{"type":"disconnect","reason":"unauthorized","reconnect":false}""")
                    webSocket.close(1000, null)
                    return
                }
                connection = Connection(userId, webSocket).also { connections += it }
                webSocket.send("""{"type":"welcome"}""")
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val command = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                val identifier = command["identifier"]?.asString ?: return
                val channel = runCatching { JsonParser.parseString(identifier).asJsonObject["channel"].asString }.getOrNull()
                val c = connection ?: return
                when (command["command"]?.asString) {
                    "subscribe" -> {
                        val known = channel in listOf("messenger", "notifier", "settings")
                        if (known) c.identifiers += identifier to channel!!
                        webSocket.send(gson.toJson(mapOf("identifier" to identifier, "type" to if (known) "confirm_subscription" else "reject_subscription")))
                    }
                    "unsubscribe" -> c.identifiers.removeAll { it.first == identifier }
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { connections.remove(connection) }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { connections.remove(connection) }
        }
    }
}
