/*
 * Stand-in for the ActionCable Kotlin client library (package com.torratec.actioncable.client.kotlin),
 * which no registry serves; only its Message.kt is in the repository. A small working client over
 * okhttp3's WebSocket with the members the data layer calls: it speaks the ActionCable JSON protocol
 * (welcome, ping, confirm_subscription and channel messages from the server; subscribe, unsubscribe
 * and message commands with their identifier from the client) and reopens a lost connection.
 */
package com.torratec.actioncable.client.kotlin

import actioncable.MessageType
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

private val gson = Gson()

/** The channel a subscription is for; its identifier is the JSON the server knows it by. */
class Channel(val channel: String) {
    val identifier: String = gson.toJson(mapOf("channel" to channel))
}

/** One channel subscription; onReceived gets each message body the server sends on it. */
class Subscription(val consumer: Consumer, val channel: Channel) {
    val identifier: String get() = channel.identifier
    var onReceived: ((Any?) -> Unit)? = null
    @Volatile var isConfirmed = false
}

class Subscriptions(val consumer: Consumer) {
    val items: MutableList<Subscription> = CopyOnWriteArrayList()

    /** Sends the subscribe command now if the server has welcomed the connection, else on welcome. */
    fun subscribe(subscription: Subscription) {
        if (consumer.connection.isOpen) consumer.connection.send("subscribe", subscription.identifier)
    }

    internal fun onMessage(message: Message) {
        val subscription = items.firstOrNull { it.identifier == message.identifier } ?: return
        when (message.messageType) {
            MessageType.CONFIRMATION -> subscription.isConfirmed = true
            MessageType.REJECTION -> items.remove(subscription)
            else -> subscription.onReceived?.invoke(message.body)
        }
    }
}

private val operationThread = Executors.newSingleThreadExecutor { Thread(it, "actioncable").apply { isDaemon = true } }

/** Runs connection operations one after another, on one thread that all connections share. */
class OperationQueue {
    fun push(operation: () -> Unit) = operationThread.execute(operation)
}

class Connection(private val consumer: Consumer, private val uri: URI, private val options: Consumer.Options.ConnectionOptions) {
    val operationQueue = OperationQueue()
    @Volatile private var socket: WebSocket? = null
    /** True from the server's welcome until the socket closes or fails. */
    @Volatile var isOpen = false
        private set
    @Volatile var lastPingAt = 0L

    fun open() = operationQueue.push {
        if (socket != null) return@push
        val request = Request.Builder().url(uri.toString())
            .apply { options.headersRaw?.forEach { (name, value) -> header(name, value) } }.build()
        val client = options.webSocketConnectionFactory ?: OkHttpClient()
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                if (text.length > options.maxWebSocketLength) return
                val message = runCatching { gson.fromJson(text, Message::class.java) }.getOrNull() ?: return
                when (runCatching { message.messageType }.getOrNull()) {
                    MessageType.WELCOME -> {
                        isOpen = true
                        consumer.subscriptions.items.forEach { send("subscribe", it.identifier) }
                    }
                    MessageType.PING -> lastPingAt = System.currentTimeMillis()
                    MessageType.DISCONNECT -> webSocket.close(1000, null)
                    null -> {}
                    else -> consumer.subscriptions.onMessage(message)
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = lost(webSocket)

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = lost(webSocket)
        })
    }

    private fun lost(webSocket: WebSocket) {
        if (socket === webSocket) {
            isOpen = false
            socket = null
            consumer.subscriptions.items.forEach { it.isConfirmed = false }
        }
    }

    val isClosed: Boolean get() = socket == null

    /** Sends one command (subscribe, unsubscribe, message): {"command":..,"identifier":..[,"data":..]}. */
    fun send(command: String, identifier: String, data: Any? = null): Boolean {
        val body = mutableMapOf("command" to command, "identifier" to identifier)
        if (data != null) body["data"] = gson.toJson(data)
        return socket?.send(gson.toJson(body)) ?: false
    }

    fun closeSocket() {
        isOpen = false
        socket?.close(1000, null)
        socket = null
    }
}

/** Reopens a lost connection, waiting longer after each attempt up to reconnectDelayMax seconds. */
class ReconnectionStrategy(private val connection: Connection, private val options: Consumer.Options.ConnectionOptions) {
    @Volatile var reconnectAttempts = 0
    @Volatile var lastReconnectAttemptTimestamp = 0L
    @Volatile var isStopped = false

    fun scheduleReconnect() {
        SocketScope.launch {
            while (!isStopped) {
                delay(minOf(1L shl minOf(reconnectAttempts, 10), options.reconnectDelayMax.toLong()) * 1000L)
                if (isStopped || !options.shouldReconnect) break
                if (connection.isClosed) {
                    reconnectAttempts++
                    lastReconnectAttemptTimestamp = System.currentTimeMillis()
                    connection.open()
                } else if (connection.isOpen) {
                    reconnectAttempts = 0
                }
            }
        }
    }
}

/** The scope the reconnection timers of all consumers run in. */
object SocketScope {
    private val job = SupervisorJob()

    fun launch(block: suspend CoroutineScope.() -> Unit) = CoroutineScope(Dispatchers.IO + job).launch(block = block)
}

class Consumer(uri: URI, options: Options) {
    class Options {
        val connection = ConnectionOptions()

        class ConnectionOptions {
            var headersRaw: Map<String, String>? = null
            var shouldReconnect = true
            var maxWebSocketLength = Int.MAX_VALUE
            var reconnectDelayMax = 30
            var webSocketConnectionFactory: OkHttpClient? = null
        }
    }

    val subscriptions = Subscriptions(this)
    val connection = Connection(this, uri, options.connection)
    val reconnectionStrategy = ReconnectionStrategy(connection, options.connection)
}
