/*
 * Wraps an OkHttp WebSocket with per-connection stream encryption and exposes decoded frames and
 * connection state as flows. On open a plain text frame goes out, and the first binary frame
 * received carries key material: initCoders builds the send and receive coders from it and state
 * becomes Connected. Later binary frames are decoded in place, split into a three-character opCode
 * and a payload, and queued to an unbounded channel, while send encodes outgoing text with the
 * send coder. OkHttp callbacks run on its own threads, so the socket, coders, key flag and
 * requested-close record share one lock, and state writes are posted to the scope's context. Both
 * onClosed and onFailure go through dropSocket, which resets the coders and publishes
 * Disconnected.
 */
package com.chat.api.data.videochat

import com.chat.api.domain.model.videochat.VideoChatSocketConfig
import com.chat.api.log.ChatApiLog
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

class VideoChatSocketClient(
    client: OkHttpClient,
    private val config: VideoChatSocketConfig,
    context : CoroutineContext = Dispatchers.Main.immediate)  : SocketClient {
    private companion object {
        const val TAG = "SocketWorker"
        const val NORMAL_CLOSE = 1000
        const val KEY_DROP = 128
    }

    /**
     * SupervisorJob keeps one failed state-update coroutine from cancelling the scope; with the
     * default context, writes made from OkHttp threads run on the main dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + context)
    /**
     * The derived client keeps the caller's settings and adds a ping every 5 seconds.
     */
    private val httpClient: OkHttpClient = client.newBuilder()
        .pingInterval(5, TimeUnit.SECONDS)
        .build()

    private var webSocket: WebSocket? = null
    private var sendCoder: RC4Coder? = null
    private var incomeCoder: RC4Coder? = null
    /**
     * An unlimited buffer means trySend from onMessage never fails for capacity or blocks the
     * reader thread; receiveAsFlow hands each frame to a single collector.
     */
    private val frameChannel = Channel<RawFrame>(capacity = Channel.UNLIMITED)

    override val frames: Flow<RawFrame> = frameChannel.receiveAsFlow()

    private val _state = MutableStateFlow<ClientState>(ClientState.Disconnected(null))
    override val state: StateFlow<ClientState> = _state

    private val lock = Any()       // один лок на кодеры/сокет/флаг

    /**
     * Stays true until a key frame is applied and is set again on every open and drop, so the next
     * binary frame is read as keys.
     */
    private var isKeyWaiting = true

    /**
     * Matched by identity in dropSocket, so the reason is used only for the socket we closed.
     */
    private var requestedClose: RequestedClose? = null        // закрытие, инициированное нами

    /**
     * Lets connect skip storing a socket that has already failed.
     */
    private var failedBeforeStore: WebSocket? = null          // OkHttp: failure до socket=…

    private class RequestedClose(val socket: WebSocket, val reason: String)

    // --- колбэки OkHttp вызываются НЕ на main-потоке ---
    private val listener = object : WebSocketListener() {

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val data = bytes.toByteArray()

            val needKeys = synchronized(lock) { isKeyWaiting }
            if (needKeys) {
                // A key frame shorter than 32 bytes makes copyOfRange throw, which is reported,
                // and the socket is closed as our own close with reason "bad key frame".
                runCatching { initCoders(data) }
                    .onFailure { throwable ->
                        config.errorReporter(throwable)
                        closeRequested(webSocket, "bad key frame") // намеренное закрытие
                    }
                    .onSuccess { scope.launch { _state.value = ClientState.Connected } }
                // The key frame itself is never forwarded to frames.
                return
            }


            // A null coder means the socket was dropped meanwhile, so the frame is ignored.
            val coder = synchronized(lock) { incomeCoder } ?: return

            // The coder's keystream position is shared mutable state; process rewrites data in
            // place, so the text below is built from the decoded bytes.
            synchronized(lock) { coder.process(data) }
            val text = data.toString(Charsets.UTF_8)
            ChatApiLog.d(TAG, "in <<< $text")

            // opCode — первые 3 символа кадра, payload — остальное
            frameChannel.trySend(RawFrame(opCode = text.take(3), payload = text.drop(3)))
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            ChatApiLog.d(TAG, "WebSocket onOpen")

            synchronized(lock) {
                isKeyWaiting = true
                sendCoder = null
                incomeCoder = null
            }

            // Sent unencrypted as text, because no coders exist until the server's key frame
            // arrives.
            webSocket.send("NCR{}")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            ChatApiLog.w(TAG, "onFailure $t")

            config.errorReporter(t)

            dropSocket(webSocket, cause = t)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Отвечаем серверу кодом, допустимым для отправки
            val echoableCode = echoableCloseCode(code)
            webSocket.close(echoableCode, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            ChatApiLog.w(TAG, "onClosed $code $reason")
            // Every close is reported, including ones we requested.
            config.errorReporter(
                /* t = */ Exception("MessagingWSApi onDisconnected: code=$code reason=$reason")
            )
            dropSocket(webSocket, cause = null, closeCode = code, closeReason = reason)
        }
    }

    /** Инициированное намеренно закрытие: сокет закрываем с кодом 1000; запоминаем socket+reason для state в onClosed/onFailure. */
    private fun closeRequested(socket: WebSocket, reason: String) {
        synchronized(lock) { requestedClose = RequestedClose(socket, reason) }
        socket.close(NORMAL_CLOSE, reason)
    }

    /**
     * Общая точка конца жизни сокета (onClosed и onFailure): по requestedClose
     * выясняет, инициировали ли мы закрытие сами, сбрасывает кодеры и публикует Disconnected.
     */
    private fun dropSocket(
        socket: WebSocket, cause: Throwable?, closeCode: Int? = null, closeReason: String? = null
    ) {
        val closeBecause: String?
        synchronized(lock) {
            // Clears the record only when it belongs to this socket, so a stale record cannot
            // label another socket's close.
            closeBecause = requestedClose
                ?.takeIf { it.socket === socket }?.let { requestedClose = null; it.reason }

            val current = webSocket
            if (current === socket) {
                webSocket = null
            } else {
                // An event for a socket other than the stored one is stale and changes nothing,
                // not even state.
                if (current != null) return
                // сбой пришёл раньше, чем connect() успел сохранить сокет
                failedBeforeStore = socket
            }
            sendCoder = null
            incomeCoder = null
            isKeyWaiting = true
        }
        // Our own reason wins over the server's: after disconnect(), a close with any server
        // reason publishes "disconnect".
        scope.launch { _state.value = ClientState.Disconnected(cause, closeCode, closeBecause ?: closeReason) }
    }

    /**
     * Первый кадр: байты 0..16 — часть ключа отправки, 16..32 — часть ключа приёма.
     * Первые 128 байт потока RC4 отбрасываются.
     */
    private fun initCoders(bytes: ByteArray) {
        // Bytes 0..15 extend sendKeySalt and 16..31 extend incomeKeySalt, and any bytes past 32
        // are ignored; both coders are published together with the flag so send never sees a
        // half-built pair.
        val nextSend = RC4Coder(config.sendKeySalt + bytes.copyOfRange(0, 16))
            .also { it.drop(KEY_DROP) }
        val nextIncome = RC4Coder(config.incomeKeySalt + bytes.copyOfRange(16, 32))
            .also { it.drop(KEY_DROP) }
        synchronized(lock) {
            sendCoder = nextSend; incomeCoder = nextIncome
            isKeyWaiting = false
        }
    }

    override fun connect(url: String) {
        ChatApiLog.d(TAG, "connect $url")

        // With a socket present this only closes it, and no new socket is opened; the caller must
        // call connect again after Disconnected.
        val existing = synchronized(lock) { webSocket }   // уже жив/подключается → только закрыть
        if (existing != null) {
            closeRequested(existing, reason = "reconnect")
            return
        }

        // Set directly on the calling thread, not through the scope.
        _state.value = ClientState.Connecting
        val socket = httpClient.newWebSocket(
            Request.Builder()
                .url(url)
                .header("User-Agent", config.userAgent)
                .build(), listener
        )
        synchronized(lock) {
            // If the failure already arrived, dropSocket has posted Disconnected and the dead
            // socket is not stored.
            if (failedBeforeStore === socket) failedBeforeStore =
                null else webSocket = socket   // fail уже случился
        }
    }

    override fun disconnect() {
        // Закрытие инициировано нами → состояние обновит dropSocket
        synchronized(lock) { webSocket }?.let { closeRequested(it, reason = "disconnect") }
    }

    /**
     * The whole send runs under the lock, so bytes are encoded in the order they are queued and
     * the keystream stays aligned with what the server decodes.
     */
    override fun send(text: String): SendResult = synchronized(lock) {
        val ws = webSocket
        val coder = sendCoder

        when {
            ws == null -> {
                ChatApiLog.e(TAG, "socket is null")
                SendResult.NoSocket
            }
            coder == null -> {
                ChatApiLog.e(TAG, "send before key exchange")
                SendResult.NoCipher
            }
            else -> {
                val bytes = text.toByteArray(Charsets.UTF_8)

            ChatApiLog.d(TAG, "send >>> $text")
            coder.process(bytes)
            val ok = ws.send(bytes.toByteString())
            if (!ok) ChatApiLog.d(TAG, "socket.send returned false")
                // A false result from OkHttp's send is reported as NoSocket.
                if (ok) SendResult.Sent else SendResult.NoSocket
            }
        }
    }
}
