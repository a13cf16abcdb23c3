/*
 * Stand-in for the app's backend REST API (the server behind NetworkConfig.socialUrl, pagesUrl, dictionariesURL,
 * unbanUrl, banWordsUrl and analyticsUrl): the paths, methods, headers and bodies that AppApi, AnalyticsApi and the
 * Volley clients of com/telbelia/http send. Its state lives in memory: users made by a social, receipt or email-link
 * login, sessions (token in X-Api-Key), profiles, avatar and photos, follow/favourite/block, reports, chats and
 * messages, ratings, unbans, the web pages that NetworkURLPrefix names, the bad-words list and the compression
 * dictionaries. Errors: 401 no or unknown session, 403 another user's data or a block, 404 unknown item, 422 a
 * body it cannot take. The social socket gets the events that these calls create (see push).
 * Mail is not sent: a login link or confirmation link goes to `outbox` (and the log) for the user to open.
 */
package servers

import com.Constants
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.telbelia.socialNetwork.NetworkURLPrefix
import com.utils.RC4
import java.time.Instant
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import servers.HttpStub.Call
import servers.HttpStub.Reply

class BackendStub(private val baseUrl: () -> String) {
    class Status(val code: Int, message: String) : Exception(message)

    class User(val id: Long) {
        val profile = LinkedHashMap<String, Any?>()
        var premium = false
        var displayBadge = true
        var promotedUntil: String? = null
        var email: String? = null
        var emailStatus: String? = null
        var confirmPopupView = false
        var avatar: MutableMap<String, Any?>? = null
        val photos = mutableListOf<MutableMap<String, Any?>>()
        val subscriptions = LinkedHashSet<Long>()
        val favorites = mutableListOf<Long>()
        val blocked = LinkedHashSet<Long>()
        val fcmTokens = mutableListOf<String>()
        var ageSignal: Int? = null
        var selfie: ByteArray? = null
    }

    class Message(val id: Long, val content: String, val requestId: String?, val senderId: Long, val receiverId: Long) {
        val createdAt: String = Instant.now().toString()
        var isNew = true
        var deleted = false
        val hiddenFor = HashSet<Long>()
    }

    private val gson = Gson()
    private var nextId = 1L
    val users = LinkedHashMap<Long, User>()
    private val sessions = HashMap<String, Long>()
    private val identities = HashMap<String, Long>()
    private val pendingLinks = HashMap<String, String>()
    private val confirmations = HashMap<String, Long>()
    val messages = mutableListOf<Message>()
    val reports = mutableListOf<Map<String, Any?>>()
    val ratings = mutableListOf<Map<String, Any?>>()
    val unbans = mutableListOf<Map<String, String>>()
    val analytics = mutableListOf<String>()
    private val notifications = mutableListOf<MutableMap<String, Any?>>()
    private val files = mutableListOf<ByteArray>()
    /** Mail the stand-in would have sent: address -> the last link. */
    val outbox = LinkedHashMap<String, String>()
    /** The social socket: (user id, channel, message) for each event the REST side creates. */
    var push: (Long, String, Any) -> Unit = { _, _, _ -> }
    val badWords = listOf("badword", "swearword")

    private val routes = mutableListOf<Triple<String, Regex, (Call, List<String>) -> Reply>>()

    private fun on(method: String, pattern: String, handler: (Call, List<String>) -> Reply) {
        routes += Triple(method, Regex(pattern.replace("{}", "([^/]+)")), handler)
    }

    fun handle(call: Call): Reply? {
        val path = call.path.trim('/')
        for ((method, pattern, handler) in routes) {
            if (method != call.method) continue
            val match = pattern.matchEntire(path) ?: continue
            return try {
                synchronized(this) { handler(call, match.groupValues.drop(1)) }
            } catch (e: Status) {
                Reply(e.code, gson.toJson(mapOf("error" to e.message)))
            }
        }
        return null
    }

    private fun ok(body: Any? = emptyMap<String, Any>()) = Reply(200, gson.toJson(body))
    private fun fail(code: Int, message: String): Nothing = throw Status(code, message)
    private fun newId() = nextId++

    /** The user whose session this token is, if any. */
    @Synchronized fun userOf(token: String): Long? = sessions[token]?.takeIf { it in users }

    private fun me(call: Call): User = userOf(call.header("X-Api-Key").orEmpty())?.let { users[it] } ?: fail(401, "no session")

    /** The session's user when the path names it, else 403. */
    private fun mine(call: Call, id: String): User = me(call).also { if (id != "me" && id.toLongOrNull() != it.id) fail(403, "not yours") }

    private fun user(id: String): User = id.toLongOrNull()?.let { users[it] } ?: fail(404, "no user $id")

    private fun json(call: Call): JsonObject = call.json().takeIf { it.isJsonObject }?.asJsonObject ?: fail(422, "a JSON object")

    private fun page(call: Call): List<Long>.() -> List<Long> = {
        drop(call.query["offset"]?.toIntOrNull() ?: 0).take(call.query["limit"]?.toIntOrNull() ?: 50)
    }

    fun userJson(u: User, viewer: User?): Map<String, Any?> = u.profile + mapOf(
        "id" to u.id, "premium" to u.premium,
        "relation_data" to viewer?.let {
            mapOf("subscriber" to (it.id in u.subscriptions), "subscription" to (u.id in it.subscriptions),
                "favorite" to (u.id in it.favorites), "blocked" to (u.id in it.blocked))
        })

    private fun meta(viewer: User) = mapOf(
        "subscribers" to users.values.filter { viewer.id in it.subscriptions }.map { it.id },
        "subscriptions" to viewer.subscriptions.toList(), "favorites" to viewer.favorites.toList(),
        "blocked_users" to viewer.blocked.toList())

    private fun premiumJson(u: User) = mapOf("user_id" to u.id, "active" to u.premium, "display_badge" to u.displayBadge,
        "promoted_until" to u.promotedUntil, "recurring" to u.premium)

    private fun emailJson(u: User) = u.email?.let {
        mapOf("email" to it, "can_change_email" to true, "email_confirmation_sent" to (u.emailStatus == "pending"),
            "confirm_popup_view" to u.confirmPopupView, "deferred_supported" to false, "status" to u.emailStatus)
    }

    /** The signed videochat data the chat server checks at lobby login (videochatDataStr, videochatHmac). */
    fun videochatHmac(data: String): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(Constants.rc4Key.toByteArray(), "HmacSHA256"))
        doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun sessionJson(token: String, u: User, isNew: Boolean): Map<String, Any?> {
        val data = gson.toJson(mapOf("user_id" to u.id, "sex" to u.profile["sex"], "country" to u.profile["country"], "premium" to u.premium))
        return mapOf("token" to token, "user_id" to u.id, "isBanned" to false, "new" to isNew, "videochatDataStr" to data,
            "videochatHmac" to videochatHmac(data), "require_valid_auth_provider" to false,
            "premium_subscription" to premiumJson(u), "emailConfirmation" to emailJson(u), "aux_id" to 0)
    }

    /** Logs in the user known by this identity (a new one the first time), or links it to the caller's user. */
    private fun login(identity: String, linkTo: User? = null, prepare: User.() -> Unit = {}): Reply {
        val known = identities[identity]?.let { users[it] }
        val u = (linkTo ?: known ?: User(newId()).also { users[it.id] = it }).apply(prepare)
        identities[identity] = u.id
        val token = UUID.randomUUID().toString()
        sessions[token] = u.id
        return ok(sessionJson(token, u, known == null && linkTo == null))
    }

    private fun files(bytes: ByteArray): String {
        files += bytes
        return "${baseUrl()}/files/${files.size - 1}"
    }

    private fun notify(target: User, from: User, action: String) {
        push(target.id, "notifier", mapOf("action" to action, "user_id" to from.id))
        notifications += mutableMapOf("id" to newId(), "user_id" to target.id, "type" to action,
            "created_at" to Instant.now().toString(), "read" to false, "payload" to mapOf("thumb_url" to from.avatar?.get("cropped_url")))
    }

    private fun messageJson(m: Message) = mapOf("id" to m.id, "content" to m.content, "request_id" to m.requestId,
        "sender_id" to m.senderId, "receiver_id" to m.receiverId, "created_at" to m.createdAt, "is_new" to m.isNew)

    private fun chat(a: Long, b: Long) = messages.filter {
        !it.deleted && a !in it.hiddenFor && ((it.senderId == a && it.receiverId == b) || (it.senderId == b && it.receiverId == a))
    }

    private fun swap(list: MutableList<*>, call: Call) {
        @Suppress("UNCHECKED_CAST") val items = list as MutableList<Any?>
        json(call).getAsJsonArray("swaps")?.forEach {
            val old = it.asJsonObject["old"].asInt
            val new = it.asJsonObject["new"].asInt
            if (old !in items.indices || new !in items.indices) fail(422, "no position $old or $new")
            items[old] = items[new].also { items[new] = items[old] }
        } ?: fail(422, "swaps")
    }

    private fun socialGraphList(call: Call, id: String, key: String, ids: (User) -> List<Long>): Reply {
        val viewer = me(call)
        val list = ids(user(id)).(page(call))().mapNotNull { users[it] }.map { userJson(it, viewer) }
        return ok(mapOf(key to list, "meta" to meta(viewer)))
    }

    init {
        // sessions
        on("POST", "sessions/(vk|fb|google)") { call, (provider) ->
            val body = json(call)
            val token = body["access_token"]?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            if (token.isBlank()) fail(422, "access_token")
            val linkTo = call.header("X-Api-Key")?.let { me(call) }
            login("$provider:$token", linkTo)
        }
        on("POST", "sessions/android_subscription") { call, _ ->
            val receipt = json(call)["purchase_token"]?.asString.orEmpty().ifBlank { fail(422, "purchase_token") }
            login("receipt:$receipt") { premium = true }
        }
        on("GET", "sessions/me") { call, _ -> val u = me(call); ok(sessionJson(call.header("X-Api-Key")!!, u, false)) }
        on("POST", "sessions/email_link") { call, _ ->
            val email = call.form()["email"].orEmpty()
            if (!email.contains('@')) fail(422, "email")
            val token = UUID.randomUUID().toString()
            pendingLinks[token] = email
            outbox[email] = token
            println("stub backend: login link for $email: $token")
            ok(mapOf("resend_available_in" to 60))
        }
        on("POST", "sessions/email") { call, _ ->
            val email = pendingLinks.remove(call.form()["token"].orEmpty()) ?: fail(401, "unknown or used link")
            login("email:$email") { this.email = email; emailStatus = "confirmed" }
        }
        on("POST", "email_confirmations") { call, _ ->
            val u = me(call)
            val email = call.form()["email"].orEmpty()
            if (!email.contains('@')) fail(422, "email")
            u.email = email
            u.emailStatus = "pending"
            val token = UUID.randomUUID().toString()
            confirmations[token] = u.id
            outbox[email] = "${baseUrl()}/email_confirmations/$token"
            println("stub backend: confirmation link for $email: ${outbox[email]}")
            ok(mapOf("emailConfirmation" to emailJson(u)))
        }
        on("GET", "email_confirmations/{}") { _, (token) ->
            val u = confirmations.remove(token)?.let { users[it] } ?: fail(404, "unknown link")
            u.emailStatus = "confirmed"
            push(u.id, "settings", mapOf("action" to "email_confirmed"))
            Reply(200, "<html><body>${u.email} is confirmed.</body></html>", "text/html; charset=utf-8")
        }
        on("POST", "email_confirmations/views") { call, _ -> me(call).confirmPopupView = true; ok() }
        on("GET", "login_providers") { _, _ -> ok(listOf("fb", "vk", "google", "email")) }

        // profile
        on("GET", "users/{}") { call, (id) -> val viewer = me(call); ok(userJson(if (id == "me") viewer else user(id), viewer)) }
        on("PUT", "users/{}") { call, (id) ->
            val u = mine(call, id)
            val body = json(call).let { if (it.has("user")) it.getAsJsonObject("user") else it }
            @Suppress("UNCHECKED_CAST") val fields = gson.fromJson(body, Map::class.java) as Map<String, Any?>
            val alias = fields["alias"] as? String
            if (alias != null && users.values.any { it !== u && it.profile["alias"] == alias }) fail(422, "alias is taken")
            if (fields["sex"] !in listOf(null, "", "male", "female")) fail(422, "sex")
            u.profile.putAll(fields.filterKeys { it != "id" && it != "premium" })
            ok(userJson(u, u))
        }
        on("DELETE", "users/{}") { call, (id) ->
            val u = mine(call, id)
            users.remove(u.id)
            sessions.values.removeAll { it == u.id }
            identities.values.removeAll { it == u.id }
            ok()
        }
        on("GET", "users/{}/limits") { call, (id) ->
            val u = mine(call, id)
            val today = Instant.now().toString().take(10)
            ok(mapOf("upload_images_used_today" to u.photos.count { (it["created_at"] as String).startsWith(today) },
                "subscriptions_used_today" to u.subscriptions.size, "dialogs_used_today" to messages.filter { it.senderId == u.id }.map { it.receiverId }.distinct().size,
                "default" to mapOf("complaints" to 10, "images" to 10, "subscriptions" to 50, "dialogs" to 20),
                "premium" to mapOf("complaints" to 50, "images" to 50, "subscriptions" to 500, "dialogs" to 200)))
        }
        on("GET", "relationship-dictionary") { call, _ ->
            me(call)
            ok(listOf("single", "in_relationship", "married", "complicated").mapIndexed { i, s -> mapOf("id" to s, "position" to i) })
        }
        on("POST", "users/{}/fcm_tokens") { call, (id) -> mine(call, id).fcmTokens += json(call)["token"].asString; ok() }
        on("PUT", "users/{}/(subscribers|friends)/new") { call, _ -> me(call); ok() }
        on("GET", "users/{}/avatar") { call, (id) -> me(call); ok(user(id).avatar ?: emptyMap<String, Any>()) }
        on("POST", "users/{}/avatar") { call, (id) ->
            val u = mine(call, id)
            val parts = call.parts()
            val photo = parts["avatar"]?.second ?: fail(422, "avatar")
            u.avatar = mutableMapOf("original_url" to files(photo))
            crop(u, parts.mapValues { String(it.value.second) })
        }
        on("PUT", "users/{}/avatar") { call, (id) ->
            val u = mine(call, id)
            if (u.avatar == null) fail(404, "no avatar")
            crop(u, call.form())
        }
        on("DELETE", "users/{}/avatar") { call, (id) -> mine(call, id).avatar = null; ok() }
        on("POST", "users/{}/photos") { call, (id) ->
            val u = mine(call, id)
            val bytes = call.parts()["photo"]?.second ?: fail(422, "photo")
            val url = files(bytes)
            val photo = mutableMapOf<String, Any?>("id" to newId(), "url" to url, "thumb_url" to url, "access_level" to "public",
                "created_at" to Instant.now().toString())
            u.photos += photo
            ok(photo)
        }
        on("DELETE", "users/{}/photos/{}") { call, (id, pid) ->
            if (!mine(call, id).photos.removeIf { it["id"] == pid.toLongOrNull() }) fail(404, "no photo $pid")
            ok()
        }
        on("PUT", "users/{}/photos/sort") { call, (id) -> swap(mine(call, id).photos, call); ok() }
        on("PUT", "users/{}/favorites/sort") { call, (id) -> swap(mine(call, id).favorites, call); ok() }
        on("POST", "users/{}/selfie_tracking") { call, (id) ->
            val u = if (call.header("X-Api-Key") != null) mine(call, id) else user(id)
            u.selfie = call.parts()["file"]?.second ?: fail(422, "file")
            ok()
        }
        on("POST", "users/{}/age_signals") { call, (id) -> mine(call, id).ageSignal = json(call)["status"]?.asInt ?: fail(422, "status"); ok() }
        on("GET", "users/{}/profile_notifications") { call, (id) -> val u = mine(call, id); ok(notifications.filter { it["user_id"] == u.id }) }
        on("PUT", "profile_notifications/{}") { call, (nid) ->
            val u = me(call)
            val n = notifications.firstOrNull { it["id"] == nid.toLongOrNull() && it["user_id"] == u.id } ?: fail(404, "no notification")
            n["read"] = json(call)["read"]?.asBoolean ?: true
            ok()
        }
        on("POST", "users/{}/app_reviews") { call, (id) ->
            val u = mine(call, id)
            val body = json(call)
            val rating = body["rating"]?.takeIf { !it.isJsonNull }?.asInt
            val text = body["text"]?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            if (rating != null && rating !in 1..5) fail(422, "rating")
            ratings += mapOf("user_id" to u.id, "rating" to rating, "text" to text)
            ok()
        }
        on("GET", "users/{}/yoti") { call, (id) -> Reply(200, "${baseUrl()}/yoti/${mine(call, id).id}", "text/plain") }
        on("GET", "yoti/{}") { _, (id) -> Reply(200, "<html><body>Age check for user $id</body></html>", "text/html") }

        // premium, unbans
        on("PUT", "users/{}/premium_subscription") { call, (id) ->
            val u = mine(call, id)
            if (!u.premium) fail(403, "no premium subscription")
            call.query["display_badge"]?.let { u.displayBadge = it.toBoolean() }
            if (call.query["promote"] == "true") u.promotedUntil = Instant.now().plusSeconds(86400).toString()
            ok(premiumJson(u))
        }
        on("POST", "premium_subscriptions/android") { call, _ ->
            val u = me(call)
            if (call.form()["purchase_token"].isNullOrBlank()) fail(422, "purchase_token")
            u.premium = true
            ok(mapOf("premium_subscription" to premiumJson(u)))
        }
        on("POST", "unbans/android") { call, _ ->
            me(call)
            val form = call.form()
            if (form["purchase_token"].isNullOrBlank() || form["ban_id"].isNullOrBlank()) fail(422, "purchase_token and ban_id")
            unbans += form
            ok()
        }
        on("PUT", "bans/unban") { call, _ ->
            val form = call.form()
            if (form["receipt"].isNullOrBlank()) fail(422, "receipt")
            unbans += form
            ok()
        }

        // search
        on("GET", "users") { call, _ ->
            val viewer = me(call)
            val q = call.query
            val found = users.values.filter { u ->
                u !== viewer && viewer.id !in u.blocked && u.id !in viewer.blocked &&
                    (q["sex"].isNullOrBlank() || u.profile["sex"] == q["sex"]) &&
                    (q["country"].isNullOrBlank() || u.profile["country"] == q["country"]) &&
                    (q["name"].isNullOrBlank() || listOf("alias", "first_name").any { (u.profile[it] as? String)?.contains(q["name"]!!, true) == true })
            }.map { it.id }.(page(call))()
            ok(mapOf("users" to found.map { userJson(users[it]!!, viewer) }))
        }
        on("GET", "photos") { call, _ ->
            val viewer = me(call)
            val all = users.values.filter { it !== viewer && viewer.id !in it.blocked && (call.query["country"].isNullOrBlank() || it.profile["country"] == call.query["country"]) }
                .flatMap { it.photos }
            val offset = call.query["offset"]?.toIntOrNull() ?: 0
            ok(mapOf("photos" to all.drop(offset).take(call.query["limit"]?.toIntOrNull() ?: 50), "photosCount" to all.size))
        }
        on("GET", "countries") { call, _ ->
            me(call)
            val counts = users.values.mapNotNull { it.profile["country"] as? String }.groupingBy { it }.eachCount()
            ok(counts.entries.sortedByDescending { it.value }.mapIndexed { i, (id, _) ->
                mapOf("id" to id, "alias" to id, "show_in_search" to true, "position" to i)
            })
        }
        on("GET", "cities") { call, _ ->
            me(call)
            ok(cities().filter { it.second.startsWith(call.query["name"].orEmpty(), true) }.map { mapOf("name" to it.second) })
        }
        on("GET", "cities/autocomplete") { call, _ ->
            me(call)
            ok(cities().filter { it.second.startsWith(call.query["query"].orEmpty(), true) &&
                (call.query["country"].isNullOrBlank() || it.third == call.query["country"]) }
                .map { mapOf("osm_id" to it.first, "name" to it.second) })
        }
        on("POST", "cities/locale") { call, _ ->
            me(call)
            val ids = json(call).getAsJsonArray("ids")?.map { it.asLong } ?: fail(422, "ids")
            val all = cities()
            ok(ids.filter { it in all.indices }.map { mapOf("city_id" to it, "name" to all[it.toInt()].second, "osm_id" to all[it.toInt()].first, "country_code" to all[it.toInt()].third) })
        }

        // social graph
        on("POST", "users/{}/subscribers/{}") { call, (tid, id) ->
            val u = mine(call, id)
            val target = user(tid)
            if (u.id in target.blocked) fail(403, "blocked")
            if (u.subscriptions.add(target.id)) notify(target, u, if (target.id in u.subscriptions && u.id in target.subscriptions) "friended" else "subscribed")
            ok()
        }
        on("DELETE", "users/{}/subscribers/{}") { call, (tid, id) ->
            val u = mine(call, id)
            val target = user(tid)
            val wereFriends = u.id in target.subscriptions
            if (u.subscriptions.remove(target.id)) notify(target, u, if (wereFriends) "unfriended" else "unsubscribed")
            ok()
        }
        on("POST", "users/{}/featured_reverse_subscribers") { call, (id) ->
            val u = mine(call, id)
            call.json().asJsonArray.map { user(it.asString) }.filter { u.id !in it.blocked && u.subscriptions.add(it.id) }.forEach { notify(it, u, "subscribed") }
            ok()
        }
        on("POST", "users/{}/favorites/{}") { call, (id, tid) ->
            val u = mine(call, id)
            val target = user(tid)
            if (u.id in target.blocked) fail(403, "blocked")
            if (target.id !in u.favorites) { u.favorites += target.id; notify(target, u, "favorited") }
            ok()
        }
        on("DELETE", "users/{}/favorites/{}") { call, (id, tid) ->
            val u = mine(call, id)
            if (u.favorites.remove(user(tid).id)) notify(users[tid.toLong()]!!, u, "unfavorited")
            ok()
        }
        on("PUT", "users/{}/blocked-users/{}") { call, (id, tid) -> mine(call, id).blocked += user(tid).id; ok() }
        on("DELETE", "users/{}/blocked-users/{}") { call, (id, tid) -> mine(call, id).blocked -= user(tid).id; ok() }
        on("GET", "users/{}/blocked-users") { call, (id) ->
            val u = mine(call, id)
            ok(u.blocked.toList().(page(call))().mapNotNull { users[it] }.map { userJson(it, u) })
        }
        on("GET", "users/{}/favorited-by") { call, (id) -> socialGraphList(call, id, "favorited_by") { u -> users.values.filter { u.id in it.favorites }.map { it.id } } }
        on("GET", "users/{}/favorites") { call, (id) -> socialGraphList(call, id, "favorites") { it.favorites } }
        on("GET", "users/{}/subscribers") { call, (id) -> socialGraphList(call, id, "subscribers") { u -> users.values.filter { u.id in it.subscriptions }.map { it.id } } }
        on("GET", "users/{}/subscriptions") { call, (id) -> socialGraphList(call, id, "subscriptions") { it.subscriptions.toList() } }
        on("GET", "users/{}/friends") { call, (id) -> socialGraphList(call, id, "friends") { u -> u.subscriptions.filter { users[it]?.subscriptions?.contains(u.id) == true } } }
        on("GET", "users/{}/photos") { call, (id) ->
            me(call)
            val photos = user(id).photos
            val offset = call.query["offset"]?.toIntOrNull() ?: 0
            ok(mapOf("photos" to photos.drop(offset).take(call.query["limit"]?.toIntOrNull() ?: 50), "photosCount" to photos.size))
        }
        on("POST", "users/{}/complaints") { call, (id) ->
            val u = me(call)
            val body = json(call)
            val reason = body["reason"]?.asInt ?: fail(422, "reason")
            val target = user(id)
            val messageId = body["message_id"]?.asLong
            if (messageId != null) {
                val m = messages.firstOrNull { it.id == messageId && it.senderId == target.id && it.receiverId == u.id } ?: fail(404, "no message $messageId")
                m.hiddenFor += u.id
                push(u.id, "messenger", mapOf("action" to "hidden", "record" to messageJson(m)))
            }
            reports += mapOf("from" to u.id, "user_id" to target.id, "reason" to reason, "image_id" to body["imageId"]?.asLong, "message_id" to messageId)
            ok()
        }
        on("POST", "photos/{}/complaints") { call, (pid) ->
            val u = me(call)
            val owner = users.values.firstOrNull { o -> o.photos.any { it["id"] == pid.toLongOrNull() } } ?: fail(404, "no photo $pid")
            reports += mapOf("from" to u.id, "user_id" to owner.id, "photo_id" to pid.toLong(), "reason" to (json(call)["reason"]?.asInt ?: fail(422, "reason")))
            ok()
        }

        // messaging
        on("GET", "users/{}/interlocutors") { call, (id) ->
            val u = mine(call, id)
            val ids = messages.filter { !it.deleted && u.id !in it.hiddenFor && (it.senderId == u.id || it.receiverId == u.id) }
                .reversed().map { if (it.senderId == u.id) it.receiverId else it.senderId }.distinct()
            ok(mapOf("interlocutors" to ids.(page(call))().mapNotNull { users[it] }.map { userJson(it, u) }))
        }
        on("GET", "users/{}/interlocutors/{}/messages") { call, (id, iid) ->
            val u = mine(call, id)
            val all = chat(u.id, user(iid).id)
            val before = call.query["initiator_id"]?.toLongOrNull()
            val list = all.filter { before == null || it.id < before }.takeLast(call.query["limit"]?.toIntOrNull() ?: 50)
            ok(mapOf("messagesCount" to all.size.toLong(), "messages" to list.map { messageJson(it) }))
        }
        on("POST", "users/{}/interlocutors/{}/messages") { call, (id, iid) ->
            val u = mine(call, id)
            val target = user(iid)
            if (u.id in target.blocked || target.id in u.blocked) fail(403, "blocked")
            val body = json(call)
            val content = body["content"]?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            if (content.isBlank() || badWords.any { content.contains(it, true) }) fail(422, "content")
            val m = Message(newId(), content, body["request_id"]?.takeIf { !it.isJsonNull }?.asString, u.id, target.id)
            messages += m
            listOf(target.id, u.id).forEach { push(it, "messenger", mapOf("action" to "created", "record" to messageJson(m))) }
            ok(messageJson(m))
        }
        on("PUT", "users/{}/interlocutors/{}/messages") { call, (id, iid) ->
            val u = mine(call, id)
            val read = chat(u.id, user(iid).id).filter { it.receiverId == u.id && it.isNew }
            read.forEach { it.isNew = false }
            read.lastOrNull()?.let { push(it.senderId, "messenger", mapOf("action" to "read", "interlocutorId" to u.id, "readById" to it.id)) }
            ok()
        }
        on("DELETE", "users/{}/interlocutors/{}") { call, (id, iid) ->
            val u = mine(call, id)
            chat(u.id, user(iid).id).forEach { it.hiddenFor += u.id }
            push(u.id, "messenger", mapOf("action" to "deleted", "type" to "conversation", "data" to mapOf("interlocutorIds" to listOf(iid.toLong()))))
            ok()
        }
        on("DELETE", "messages/{}") { call, (mid) ->
            val u = me(call)
            val m = messages.firstOrNull { it.id == mid.toLongOrNull() && !it.deleted } ?: fail(404, "no message $mid")
            if (m.senderId != u.id) fail(403, "not yours")
            m.deleted = true
            listOf(m.receiverId, m.senderId).forEach {
                push(it, "messenger", mapOf("action" to "deleted", "record" to mapOf("id" to m.id, "deleted" to true, "isNew" to m.isNew, "senderId" to m.senderId)))
            }
            ok()
        }

        // files, pages, dictionaries, bad words, analytics
        on("GET", "files/(\\d+)") { _, (n) -> Reply(200, files.getOrNull(n.toInt()) ?: fail(404, "no file"), "image/jpeg") }
        on("GET", "pages/{}/{}/{}\\.html") { _, (name, origin, lang) ->
            val page = NetworkURLPrefix.entries.firstOrNull { it.string == name } ?: fail(404, "no page $name")
            Reply(200, "<html lang=\"$lang\"><body><h1>${page.name.lowercase().replaceFirstChar { it.uppercase() }}</h1>" +
                "<p>The ${page.string} of app $origin.</p></body></html>", "text/html; charset=utf-8")
        }
        on("GET", "dictionaries/(\\d+)/(ice|wrd)\\.dis") { _, _ -> Reply(200, emptyDictionary(), "application/octet-stream") }
        on("GET", "badwords") { _, _ -> ok(mapOf("data" to RC4.encryptData(gson.toJson(badWords), Constants.rc4KeyBadWords))) }
        on("POST", "analytics/elastic") { call, _ -> analytics += call.text(); ok() }
    }

    private fun crop(u: User, params: Map<String, String>): Reply {
        val size = params["size"]?.toIntOrNull() ?: fail(422, "size")
        val x = params["x"]?.toIntOrNull() ?: fail(422, "x")
        val y = params["y"]?.toIntOrNull() ?: fail(422, "y")
        val avatar = u.avatar!!
        avatar += mapOf("size" to size, "x" to x, "y" to y, "cropped_url" to "${avatar["original_url"]}?size=$size&x=$x&y=$y")
        return ok(avatar)
    }

    /** The cities users gave in their profiles: (osm id, name, country); a city's id is its index. */
    private fun cities() = users.values.mapNotNull { u ->
        (u.profile["city"] as? String)?.let { Triple(u.profile["osm_id"]?.toString() ?: it, it, u.profile["country"] as? String) }
    }.distinctBy { it.first }

    /**
     * A compression dictionary in the client's format (signature, words, prefixes, hash table size, max word length,
     * bloom filter, hash table, prefix entries, radix trees) that holds no words: the codec then sends repeats and
     * literals only.
     */
    private fun emptyDictionary(): ByteArray = java.nio.ByteBuffer.allocate(20 + 512 + 4 + 8).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        .putInt(1413695812).putInt(0).putInt(0).putInt(1).putInt(5).array()
}
