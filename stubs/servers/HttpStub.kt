/*
 * Stand-in server core for the app's servers (backend REST, ActionCable social socket, translation, and the chat
 * server's sockets): a small HTTP/1.1 server over java.net sockets on one address, with keep-alive, Content-Length
 * bodies, and WebSocket upgrades that run okhttp3's own WebSocket (server side) for the paths a stand-in registers.
 */
package servers

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocketListener
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.WebSocketExtensions
import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8
import okio.buffer
import okio.sink
import okio.source
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.SecureRandom
import kotlin.concurrent.thread

class HttpStub(port: Int, host: String = "127.0.0.1") {
    /** One request: path without the query, lower-case header names, the raw body. */
    class Call(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: ByteArray) {
        fun header(name: String) = headers[name.lowercase()]
        fun text() = String(body, Charsets.UTF_8)
        fun json(): JsonElement = JsonParser.parseString(text().ifBlank { "{}" })
        fun form(): Map<String, String> = decodeForm(text())

        /** multipart/form-data parts by name: (file name or null, bytes). */
        fun parts(): Map<String, Pair<String?, ByteArray>> {
            val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: return emptyMap()
            val raw = String(body, Charsets.ISO_8859_1)
            return raw.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { part ->
                val head = part.substringBefore("\r\n\r\n")
                val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
                val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                name to (file to data.toByteArray(Charsets.ISO_8859_1))
            }
        }
    }

    class Reply(val code: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json; charset=utf-8") {
        constructor(code: Int, text: String, type: String = "application/json; charset=utf-8") : this(code, text.toByteArray(), type)
    }

    private val server = ServerSocket(port, 50, InetAddress.getByName(host))
    private val handlers = mutableListOf<(Call) -> Reply?>()
    private val sockets = mutableListOf<(Call) -> WebSocketListener?>()
    private val connections = java.util.Collections.synchronizedSet(HashSet<Socket>())
    val port: Int get() = server.localPort
    val url: String = "http://$host:${server.localPort}"

    /** Adds HTTP handlers; the first that answers (not null) wins, and no answer is a 404. */
    fun http(handler: (Call) -> Reply?) = apply { handlers += handler }

    /** Serves WebSocket upgrades on this path with the listener made for each connection. */
    fun webSocket(path: String, listener: (Call) -> WebSocketListener) = apply { sockets += { if (it.path == path) listener(it) else null } }

    /** Serves WebSocket upgrades on every path for which listener(path) makes a listener. */
    fun webSockets(listener: (String) -> WebSocketListener?) = apply { sockets += { listener(it.path) } }

    fun start() = apply {
        thread(isDaemon = true, name = "stub server $url") {
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: IOException) { break }
                connections += socket
                thread(isDaemon = true, name = "stub connection") {
                    // okio answers a read of a socket that stop() closed with IllegalStateException("closed")
                    try { serve(socket) } catch (_: IOException) { } catch (_: IllegalStateException) { } finally { connections -= socket; socket.close() }
                }
            }
        }
    }

    fun stop() {
        server.close()
        synchronized(connections) { connections.toList() }.forEach { it.close() }
    }

    private fun serve(socket: Socket) {
        val source = socket.source().buffer()
        val sink = socket.sink().buffer()
        while (true) {
            val line = source.readUtf8Line() ?: return
            if (line.isEmpty()) continue
            val (method, target) = line.split(" ").let { it[0] to it[1] }
            val headers = HashMap<String, String>()
            while (true) {
                val header = source.readUtf8LineStrict()
                if (header.isEmpty()) break
                headers[header.substringBefore(':').trim().lowercase()] = header.substringAfter(':').trim()
            }
            val body = source.readByteArray(headers["content-length"]?.toLong() ?: 0L)
            val call = Call(method, URLDecoder.decode(target.substringBefore('?'), "UTF-8"),
                decodeForm(target.substringAfter('?', "")), headers, body)
            if (headers["upgrade"].equals("websocket", ignoreCase = true)) {
                sockets.firstNotNullOfOrNull { it(call) }?.let { return upgrade(call, it, source, sink) }
            }
            val reply = try {
                handlers.firstNotNullOfOrNull { it(call) } ?: Reply(404, """{"error":"not found"}""")
            } catch (e: Exception) {
                Reply(422, """{"error":"${e.javaClass.simpleName}"}""")
            }
            sink.writeUtf8("HTTP/1.1 ${reply.code} ${if (reply.code < 400) "OK" else "Error"}\r\n")
                .writeUtf8("Content-Type: ${reply.type}\r\nContent-Length: ${reply.body.size}\r\n\r\n")
                .write(reply.body).flush()
            if (headers["connection"].equals("close", ignoreCase = true)) return
        }
    }

    /** Answers 101 and runs okhttp3's WebSocket on this connection as the server side, until it closes. */
    private fun upgrade(call: Call, listener: WebSocketListener, source: BufferedSource, sink: BufferedSink) {
        val accept = (call.header("Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").encodeUtf8().sha1().base64()
        sink.writeUtf8("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n")
            .writeUtf8("Sec-WebSocket-Accept: $accept\r\n\r\n").flush()
        val request = Request.Builder().url("http://127.0.0.1:$port${call.path}").build()
        val response = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(101).message("Switching Protocols").build()
        val closed = java.util.concurrent.CountDownLatch(1)
        val events = object : WebSocketListener() {
            override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) = listener.onOpen(webSocket, response)
            override fun onMessage(webSocket: okhttp3.WebSocket, text: String) = listener.onMessage(webSocket, text)
            override fun onMessage(webSocket: okhttp3.WebSocket, bytes: okio.ByteString) = listener.onMessage(webSocket, bytes)
            override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                listener.onClosing(webSocket, code, reason)
                webSocket.close(code, null)
            }
            override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                listener.onClosed(webSocket, code, reason)
                closed.countDown()
            }
            override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) {
                listener.onFailure(webSocket, t, response)
                closed.countDown()
            }
        }
        val webSocket = RealWebSocket(TaskRunner.INSTANCE, request, events, SecureRandom(), 0, WebSocketExtensions(), 0L)
        events.onOpen(webSocket, response)
        webSocket.initReaderAndWriter("stub websocket ${call.path}", object : RealWebSocket.Streams(false, source, sink) {
            override fun close() = source.close()
        })
        try {
            webSocket.loopReader()
            closed.await()
        } catch (e: Exception) {
            // a read error, or the reader gone (a NullPointerException) once the stand-in dropped the user: serve closes the socket
            webSocket.failWebSocket(e, null)
        }
    }

    companion object {
        fun decodeForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}
