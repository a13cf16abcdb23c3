/*
 * Stand-in for the video chat's servers: the lobby (login and registration sockets) and the chat server (the
 * messaging socket), speaking the protocol the client's socket workers (com.telbelia.ws) implement. Every socket
 * starts the same way: the client's first text frame ("E" on the lobby, "NCR{}" on the chat socket) is answered with
 * 32 random key bytes; from then on each frame is binary and RC4-coded, keyed by crypto.KeyProvider's halves and
 * those bytes (128 bytes of each key stream dropped). Lobby: "R" registers a user (UserId, Hmac, InitalAddr,
 * CreatedAt); "L"+JSON logs one in and answers ChatAddr, Online, PicWidth, Settings and the compression
 * dictionaries' version (DictVer), or Error 4 for a registration
 * it did not sign, or Error 7 (with Online) for a login without social videochat data, or Error 5 for videochat data
 * the backend did not sign, or the ban (BanId, Reason, Picture, ...) of a banned user, or, when the setting lobby.minVersion
 * (a system property) names a version above the login's Version, a required update: no ChatAddr, and PerOriginData with
 * the store page's url, the update view's position (viewPosition 1) and that minimum (minVersionCode). Chat socket: frames are a 3-letter op
 * code and JSON. LOG logs in (LGR, PUS, TUC, STT: the translation token); NXT looks for a partner and pairs two waiting users (BGD, the first is
 * Master); WRD, ICE (single, batched or compressed) and CHT go to the partner as they came; NXT, DEA and a closed
 * socket end a dialog (END, the partner looks again); a logged-in user's closed socket sends the others the new count
 * (PUS); UDD's dialog data goes to the partner and into later BGDs;
 * GTC hands out TURN credentials; FIL sets the user's country filter: a filter other than ZZ pairs the user only
 * with users whose login Country is that country. It keeps each user's latest frame (PIC's Pic). Its own plain rules: a user
 * reported (REU) reportsToBan times is asked for its flagged texts (GEP GetQuotes, answered with RC4-coded Quotes), then
 * banned and disconnected, and the lobby then answers with the ban, carrying that frame (Picture) and the latest flagged
 * text (Quote); a user whose face data (PIC, asked for with GEP every faceCheckMs) shows no face for noFaceMs gets an
 * are-you-there (NTF) with its frame (pic); a ban lasts chat.banSeconds (a system property; a day unset), and a login
 * after its ExpiresAt finds it lifted (before that, the lobby's Duration is the seconds left); a user whose client saw a
 * raised middle finger (HEP) is asked for the pictures from then on (GEP GetExtraPics); the server keeps the latest.
 */
package servers

import com.Constants
import com.chat.api.data.videochat.RC4Coder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.utils.RC4
import crypto.KeyMaterial
import crypto.KeyProvider
import java.io.IOException
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.util.Timer
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.timer
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.internal.ws.RealWebSocket
import okio.ByteString
import okio.ByteString.Companion.toByteString

class ChatServerStub(
    /** The chat server's address that the lobby hands out (ChatAddr). */
    private val chatUrl: () -> String,
    private val reportsToBan: Int = 1,
    private val faceCheckMs: Long = 2000,
    private val noFaceMs: Long = 10000
) {
    private val lock = Any()
    private val random = SecureRandom()
    private val clients = mutableListOf<Client>()
    private val waiting = ArrayDeque<Client>()
    private val reports = mutableMapOf<String, Int>()
    private val bans = mutableMapOf<String, JsonObject>()
    private val middleFingers = mutableMapOf<String, List<String>>()
    private var nextPairId = 1L
    private var nextBanId = 1L
    private var faceTimer: Timer? = null

    /** The socket listener for a path: /register and /login (the lobby) and /chat (messaging), else null. */
    fun listener(path: String): WebSocketListener? = when (path) {
        "/login", "/register" -> Lobby()
        "/chat" -> Client()
        else -> null
    }

    fun start() = apply {
        faceTimer = timer("chat-stub-faces", daemon = true, period = faceCheckMs) { askForFaces() }
    }

    fun stop() {
        faceTimer?.cancel()
        synchronized(lock) { clients.toList() }.forEach { it.drop() }
    }

    /** The online count: logged-in chat users. */
    val online: Int get() = synchronized(lock) { clients.count { it.userId != null } }

    private fun hmac(userId: String): String =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
            .doFinal(userId.toByteArray()).toByteString().hex()

    /** The backend's signature of a social session's videochat data (BackendStub.videochatHmac). */
    private fun videochatHmac(data: String): String =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(Constants.rc4Key.toByteArray(), "HmacSHA256")) }
            .doFinal(data.toByteArray()).toByteString().hex()

    private fun signed(json: JsonObject): String? {
        val userId = json["UserId"]?.asString ?: return null
        return userId.takeIf { json["Hmac"]?.asString == hmac(it) }
    }

    /** The RC4 framing every socket uses after the key frame. */
    private abstract inner class Coded : WebSocketListener() {
        var socket: WebSocket? = null
        private var incoming: RC4Coder? = null
        private var outgoing: RC4Coder? = null

        abstract val keys: KeyMaterial

        abstract fun onText(text: String)

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val key = ByteArray(32).also { random.nextBytes(it) }
            incoming = RC4Coder(keys.sendPrefix + key.copyOfRange(0, 16)).apply { drop(128) }
            outgoing = RC4Coder(keys.incomePrefix + key.copyOfRange(16, 32)).apply { drop(128) }
            webSocket.send(key.toByteString())
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val data = bytes.toByteArray()
            synchronized(this) { incoming?.process(data) ?: return }
            onText(String(data, Charsets.UTF_8))
        }

        /** Breaks the connection, as a server that goes away does. */
        fun drop() {
            (socket as? RealWebSocket)?.failWebSocket(IOException("dropped by the chat server"), null) ?: socket?.cancel()
        }

        fun send(text: String) {
            val data = text.toByteArray(Charsets.UTF_8)
            synchronized(this) { outgoing?.process(data) ?: return }
            socket?.send(data.toByteString())
        }
    }

    /** One lobby request: a registration or a login, answered once. */
    private inner class Lobby : Coded() {
        override val keys: KeyMaterial get() = KeyProvider.material

        override fun onText(text: String) {
            val answer = when {
                text.startsWith("R") -> register()
                text.startsWith("L") -> login(JsonParser.parseString(text.substring(1)).asJsonObject)
                else -> JsonObject().apply { addProperty("Error", 2) }
            }
            send(answer.toString())
        }

        private fun register() = JsonObject().apply {
            val userId = nextUserId.getAndIncrement().toString()
            addProperty("UserId", userId)
            addProperty("Hmac", hmac(userId))
            addProperty("InitalAddr", "127.0.0.1")
            addProperty("CreatedAt", Instant.now().toString())
        }

        private fun login(request: JsonObject): JsonObject {
            val userId = signed(request) ?: return JsonObject().apply {
                addProperty("Error", BROKEN_DATA)
                addProperty("Online", online)
            }
            System.getProperty(MIN_VERSION_PROPERTY)?.toInt()?.takeIf { (request["Version"]?.asInt ?: 0) < it }?.let { min ->
                val origin = JsonObject().apply { addProperty("url", STORE_URL); addProperty("viewPosition", 1); addProperty("minVersionCode", min) }
                return JsonObject().apply { addProperty("PerOriginData", origin.toString()); addProperty("Online", online) }
            }
            activeBan(userId)?.let { return it.apply { addProperty("Online", online) } }
            // the social session's videochat data, which the backend signed; without it the user is asked for the social login
            val data = request["VideochatData"]?.asString
            if (data == null || request["VideochatHmac"]?.asString != videochatHmac(data)) return JsonObject().apply {
                addProperty("Error", if (data == null) NO_SOCIAL_DATA else SOCIAL_DATA_NOT_VALID)
                addProperty("Online", online)
            }
            return JsonObject().apply {
                addProperty("ChatAddr", chatUrl())
                addProperty("Online", online)
                addProperty("PicWidth", 320)
                // the compression dictionaries' version (the backend serves /dictionaries/<version>/ice.dis and wrd.dis)
                addProperty("DictVer", DICTIONARIES_VERSION)
                addProperty("Country", request["Country"]?.asString ?: "ZZ")
                // connectionLimit, startTimer, stepTimer, maxTimeLimit (UserActivityFrameModel's order)
                add("Settings", JsonParser.parseString("[10,10,5,30]"))
            }
        }
    }

    /** One chat socket and its user. */
    private inner class Client : Coded() {
        override val keys: KeyMaterial get() = KeyProvider.keyMaterial
        var userId: String? = null
        var login = JsonObject()
        var partner: Client? = null
        var pairId = 0L
        var searching = false
        var noFaceSince = 0L
        var askedAreYouThere = false
        var middleFingerShown = false
        /** The country its partners come from (FIL); ZZ is every country. */
        var countryFilter = "ZZ"
        /** The user's latest frame (PIC's Pic, Base64 JPEG). */
        var pic: JsonElement? = null
        /** Reported enough to be banned: its answer to the quotes request (GEP GetQuotes) bans it. */
        var banning = false

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            synchronized(lock) { clients.add(this) }
        }

        override fun onText(text: String) {
            val op = text.take(3)
            val body = runCatching { JsonParser.parseString(text.substring(3)).asJsonObject }.getOrElse { JsonObject() }
            synchronized(lock) {
                if (op != "LOG" && userId == null) return
                when (op) {
                    "LOG" -> logIn(body)
                    "NXT" -> { endDialog(this); searching = true; waiting.remove(this); waiting.addLast(this); pair() }
                    "DEA" -> { searching = false; waiting.remove(this); endDialog(this) }
                    "WRD", "ICE", "CHT" -> if (body["PairId"]?.asLong == pairId) partner?.send(text)
                    "REU" -> partner?.takeIf { body["PairId"]?.asLong == pairId }?.let { report(it) }
                    "UED" -> body["ExtraUserData"]?.let { login.add("ExtraUserData", it) }
                    "UDD" -> body["DialogData"]?.let { login.add("DialogData", it); partner?.send("UDD" + JsonObject().apply { add("Data", it) }) }
                    "PIC" -> {
                        body["Pic"]?.let { pic = it }
                        if (banning) body["Quotes"]?.let { ban(this, it.asString) } else { faces(body); middleFingerPictures(body) }
                    }
                    "HEP" -> middleFingerShown = true
                    "GTC" -> sendTurnCredentials()
                    "FIL" -> countryFilter = body["Country"]?.asString ?: "ZZ"
                }
            }
        }

        private fun logIn(request: JsonObject) {
            val id = signed(request)
            if (id == null) {
                send("""LGR{"Result":$BROKEN_DATA}""")
                return
            }
            if (activeBan(id) != null) {
                drop()
                return
            }
            userId = id
            login = request
            send("""LGR{"Result":0}""")
            sendTurnCredentials()
            send("""STT{"Token":"${hmac("translate").take(16)}"}""")
            pushOnline()
        }

        private fun sendTurnCredentials() = send("""TUC{"User":"stub","Password":"${hmac("turn").take(16)}"}""")

        private fun faces(body: JsonObject) {
            val faces = body["FaceData"]?.takeIf { it.isJsonArray }?.asJsonArray
            if (faces != null && faces.size() > 0) {
                noFaceSince = 0
                askedAreYouThere = false
                return
            }
            val now = System.currentTimeMillis()
            if (noFaceSince == 0L) noFaceSince = now
            if (!askedAreYouThere && now - noFaceSince >= noFaceMs) {
                askedAreYouThere = true
                val data = JsonObject().apply {
                    addProperty("no_face", true)
                    add("pic", pic)
                }
                send("NTF" + JsonObject().apply { add("Data", data) })
            }
        }

        /** The pictures the client holds of its user's raised middle finger (ExtraPics, a JSON list) are kept by user. */
        private fun middleFingerPictures(body: JsonObject) {
            val pictures = body["ExtraPics"]?.takeIf { it.isJsonPrimitive }?.let { JsonParser.parseString(it.asString).asJsonArray } ?: return
            if (pictures.size() > 0) userId?.let { middleFingers[it] = pictures.map { p -> p.asString } }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            gone()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone()

        private fun gone() = synchronized(lock) {
            val left = clients.remove(this)
            waiting.remove(this)
            endDialog(this)
            if (left && userId != null) pushOnline()
        }
    }

    /** Tells the logged-in users the online count (PUS), when one comes or goes. */
    private fun pushOnline() = clients.filter { it.userId != null }.forEach { it.send("""PUS{"Online":$online}""") }

    /** Whether client's country filter lets partner in: ZZ lets everyone in, another code only users of that country. */
    private fun accepts(client: Client, partner: Client) =
        client.countryFilter == "ZZ" || client.countryFilter == partner.login["Country"]?.asString

    /** Pairs waiting users two by two, in their order: each with the first other user that both filters let in. */
    private fun pair() {
        while (true) {
            val (master, slave) = waiting.firstNotNullOfOrNull { m ->
                waiting.firstOrNull { it !== m && accepts(m, it) && accepts(it, m) }?.let { m to it }
            } ?: return
            waiting.remove(master)
            waiting.remove(slave)
            val pairId = nextPairId++
            master.partner = slave
            slave.partner = master
            master.pairId = pairId
            slave.pairId = pairId
            val batch = offered(master, "BatchICE") && offered(slave, "BatchICE")
            val dictVer = master.login["DictVer"]
            val compress = batch && dictVer != null && dictVer == slave.login["DictVer"]
            master.send("BGD" + beginDialog(pairId, true, slave, batch, compress))
            slave.send("BGD" + beginDialog(pairId, false, master, batch, compress))
        }
    }

    private fun offered(client: Client, key: String) = client.login[key]?.asBoolean == true

    private fun beginDialog(pairId: Long, master: Boolean, partner: Client, batch: Boolean, compress: Boolean) = JsonObject().apply {
        addProperty("PairId", pairId)
        addProperty("OriginalPairId", pairId)
        addProperty("Master", master)
        addProperty("Country", partner.login["Country"]?.asString ?: "ZZ")
        addProperty("Gender", partner.login["Gender"]?.asInt ?: 0)
        addProperty("DialogData", partner.login["DialogData"]?.asString ?: "{}")
        addProperty("CanReconnect", false)
        addProperty("BatchICE", batch)
        addProperty("Compress", compress)
    }

    /** Ends the dialog of client: its partner is told (END, Continue) and looks for a new partner. */
    private fun endDialog(client: Client) {
        val partner = client.partner ?: return
        client.partner = null
        partner.partner = null
        client.pairId = 0
        partner.pairId = 0
        partner.send("""END{"Continue":${partner.searching}}""")
        if (partner.searching) {
            waiting.remove(partner)
            waiting.addLast(partner)
            pair()
        }
    }

    /** Counts a report; at reportsToBan the reported user's chat ends and its client is asked for its flagged texts. */
    private fun report(reported: Client) {
        val userId = reported.userId ?: return
        val count = (reports[userId] ?: 0) + 1
        reports[userId] = count
        if (count < reportsToBan) return
        reported.searching = false
        waiting.remove(reported)
        endDialog(reported)
        reported.banning = true
        reported.send("""GEP{"GetQuotes":true}""")
    }

    /** Bans a user with its latest frame and its latest flagged text (quotes: its client's RC4-coded list), and disconnects it. */
    private fun ban(client: Client, quotes: String) {
        val quote = runCatching { JsonParser.parseString(RC4.decryptData(quotes, Constants.rc4KeyBadWords)).asJsonArray.last().asString }
        bans[client.userId ?: return] = JsonObject().apply {
            addProperty("BanId", nextBanId++)
            addProperty("Reason", 1)
            addProperty("Country", client.login["Country"]?.asString ?: "ZZ")
            add("Picture", client.pic)
            addProperty("Quote", quote.getOrDefault(""))
            val seconds = System.getProperty(BAN_SECONDS_PROPERTY)?.toLong() ?: 86400
            addProperty("Duration", seconds)
            addProperty("ExpiresAt", Instant.now().plusSeconds(seconds).toString())
        }
        client.drop()
    }

    /** A user's ban while its time runs, with the seconds left as its Duration; a ban whose time is over is lifted. */
    private fun activeBan(userId: String): JsonObject? = synchronized(lock) {
        val ban = bans[userId] ?: return null
        val left = Duration.between(Instant.now(), Instant.parse(ban["ExpiresAt"].asString))
        if (left.isNegative || left.isZero) {
            bans.remove(userId)
            return null
        }
        ban.deepCopy().apply { addProperty("Duration", (left.toMillis() + 999) / 1000) }
    }

    /** Asks every searching or chatting user for its face data, and one who showed a middle finger (HEP) for its pictures. */
    private fun askForFaces() = synchronized(lock) {
        clients.filter { it.userId != null && (it.searching || it.partner != null) }
            .forEach { it.send("""GEP{"GetFaceData":true,"GetExtraPics":${it.middleFingerShown}}""") }
    }

    /** The middle-finger pictures that a user's client sent (Base64 JPEGs). */
    fun middleFingerPictures(userId: String): List<String> = synchronized(lock) { middleFingers[userId].orEmpty() }

    companion object {
        /**
         * The lobby's signing key and user ids last as long as the process: a stand-in started again (the servers
         * brought back) takes the registrations the one before signed, as a restarted lobby does.
         */
        private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
        private val nextUserId = AtomicLong(1000)

        /** The lobby's and chat server's answer to a registration it did not sign (LobbyServerMessageError.BROKEN_DATA). */
        const val BROKEN_DATA = 4

        /** The lobby's answer to videochat data that the backend did not sign (LobbyServerMessageError.SOCIAL_DATA_NOT_VALID). */
        const val SOCIAL_DATA_NOT_VALID = 5

        /** The lobby's answer to a login without videochat data, with the online count (LobbyServerMessageError.NO_SOCIAL_DATA). */
        const val NO_SOCIAL_DATA = 7

        /** The version of the ice and wrd compression dictionaries that the lobby names (DictVer). */
        const val DICTIONARIES_VERSION = 1

        /** The setting (system property) that names the lowest app version the lobby lets in; unset, it lets every version in. */
        const val MIN_VERSION_PROPERTY = "lobby.minVersion"

        /** The setting (system property) that gives a ban's length in seconds; unset, a ban lasts a day. */
        const val BAN_SECONDS_PROPERTY = "chat.banSeconds"

        /** The store page that the lobby names for an update (PerOriginData's url). */
        const val STORE_URL = "https://play.google.com/store/apps/details?id=com.telnolia.tv"
    }
}
