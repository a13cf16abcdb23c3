/*
 * Starts the stand-ins of the servers the app talks to, all on the address of the app's server setting
 * (server_url in src/main/res/values/strings_start.xml), where URLConfig derives every address from:
 * the backend REST API (BackendStub: /, /pages/, /dictionaries/, /badwords/, /unbans/, /analytics/), the ActionCable
 * social socket (ActionCableStub: /cable) and the translation endpoint (/translate, below), plus the chat server's
 * sockets when that stand-in is added here. Run alone: tools/stub-servers.sh; the README's start command
 * (AppStart) starts them in its own process.
 */
package servers

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.net.URI

object StubServers {
    class Running(val http: HttpStub, val backend: BackendStub, val cable: ActionCableStub) {
        val url: String get() = http.url
        fun stop() = http.stop()
    }

    /** Starts every stand-in on the host and port of serverUrl (port 0: any free one) and answers them. */
    @JvmStatic
    fun start(serverUrl: String): Running {
        val uri = URI(serverUrl)
        val http = HttpStub(if (uri.port == -1) 80 else uri.port, uri.host)
        val backend = BackendStub { http.url }
        val cable = ActionCableStub(backend)
        backend.push = cable::push
        http.http(backend::handle).http(::translate).webSocket("/cable", cable::listener)
        // the chat server's stand-in (lobby /login, /register and the messaging socket) adds its paths here: http.webSockets(...)
        return Running(http, backend, cable).also { http.start(); println("stub servers: ${http.url} (REST, /cable, /translate)") }
    }

    /**
     * The translation endpoint that com.telbelia.translation.TranslationApi calls (POST
     * {translationURL}&from=..&to=.., body [{"Text":..}], header Authorization: Bearer <token>). No served package
     * translates, so the stand-in marks each text as translated: "hello" to German comes back as "[de] hello".
     */
    private fun translate(call: HttpStub.Call): HttpStub.Reply? {
        if (call.method != "POST" || call.path != "/translate") return null
        val token = call.header("Authorization").orEmpty().removePrefix("Bearer").trim()
        if (token.isEmpty() || token == "null") return HttpStub.Reply(401, """{"error":"no token"}""")
        val to = call.query["to"] ?: return HttpStub.Reply(422, """{"error":"to"}""")
        val texts = JsonParser.parseString(call.text()).asJsonArray.map { it.asJsonObject.let { o -> (o["Text"] ?: o["text"]).asString } }
        return HttpStub.Reply(200, Gson().toJson(texts.map { mapOf("translations" to listOf(mapOf("text" to "[$to] $it", "to" to to))) }))
    }

    /** The app's server setting, read from its resources (searched from the working directory up). */
    fun serverSetting(): String {
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null) {
            val file = File(dir, "src/main/res/values/strings_start.xml")
            if (file.exists()) return Regex("name=\"server_url\"[^>]*>([^<]+)<").find(file.readText())!!.groupValues[1].trim()
            dir = dir.parentFile
        }
        error("src/main/res/values/strings_start.xml not found")
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull() ?: serverSetting())
        Thread.currentThread().join()
    }
}
