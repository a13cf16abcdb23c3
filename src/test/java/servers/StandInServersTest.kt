package servers

import android.app.Application
import android.graphics.Bitmap
import com.chat.api.data.videochat.Codec
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.Avatar
import com.chat.api.domain.model.MessageModel
import com.chat.api.domain.model.SearchModel
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.SocialSocketMessage
import com.chat.api.domain.model.SocialSocketNotification
import com.chat.api.domain.model.SocialSocketSettings
import com.chat.api.domain.model.SocialURL
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.data.repository.WebCacheType
import com.Constants
import com.model.uimodels.chatMessageModel.ChatMessageModel
import com.telbelia.translation.TranslationWorker
import com.telnolia.tv.core.config.URLConfig
import com.telnolia.tv.di.DataModule
import com.utils.RC4
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The data layer, wired as DataModule does, against the stub servers at the address URLConfig derives. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandInServersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stubs = StubServers.start("http://127.0.0.1:0").also { URLConfig.restoreURLConfig(it.url) }
    private val session = DataModule.provideUserSessionRepository(app)
    private val dns = DataModule.provideDns(app)
    private val network = DataModule.provideNetworkRepository(
        DataModule.provideAnalyticsApi(dns), DataModule.provideAppApi(dns), session, DataModule.provideDictionaryRepository(app), app)
    private val socket = DataModule.provideSocialSocketRepository(session)

    @After
    fun tearDown() {
        stubs.stop()
        session.clear()
    }

    private fun <T> AppResult<T, NetworkError>.data(): T = (this as AppResult.Success).data
    private fun AppResult<*, NetworkError>.code(): Int = (this as AppResult.Error).error.code

    /** A VK login as LoginRepository.loginVk does it: the session, then the user, are stored. */
    private suspend fun login(token: String): SocialSession {
        val s = network.loginViaSocialNetwork(SocialURL.VK.domain, AuthRequest(token, 3001), "en").data()
        use(s)
        return s
    }

    private suspend fun use(s: SocialSession) {
        session.storeSocialSession(s)
        session.storeSocialNetworkUser(network.getUserData(s.userId.toString()).data())
    }

    /** Collects a social-socket flow for the stored session until `count` events came (or 10 s passed). */
    private fun <T> kotlinx.coroutines.CoroutineScope.collect(flow: Flow<T>, count: Int) = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
        val events = mutableListOf<T>()
        withTimeout(10_000) { flow.first { events += it; events.size == count } }
        events
    }

    @Test
    fun socialLoginProfileUpdateAndMessagesWithTheirSocketEvents() = runBlocking {
        val bob = login("vk-bob")
        val alice = login("vk-alice")
        assertTrue(alice.isNew && alice.videochatHmac == stubs.backend.videochatHmac(alice.videochatData))
        assertEquals(false, network.loginViaSocialNetwork(SocialURL.VK.domain, AuthRequest("vk-alice", 3001), "en").data().isNew)
        assertEquals(422, network.loginViaSocialNetwork(SocialURL.VK.domain, AuthRequest("", 3001), "en").code())

        val updated = network.uploadUserProfileSettings(mapOf("alias" to "alice", "sex" to "female", "country" to "DE")).data()
        assertEquals("alice" to "DE", updated.alias to updated.country)
        assertEquals("alice", network.getUserData(alice.userId.toString()).data().alias)
        use(bob)
        assertEquals(422, network.uploadUserProfileSettings(mapOf("alias" to "alice")).code())

        val events = collect(socket.subscribeMessenger(), 3)
        delay(1000)
        val sent = network.sendMessage(MessageModel(content = "hi alice", requestId = "r1", receiverId = alice.userId)).data()
        assertEquals(422, network.sendMessage(MessageModel(content = " ", receiverId = alice.userId)).code())
        use(alice)
        network.notifyMessagesBecomeRead(bob.userId)
        use(bob)
        network.deleteMessage(sent.id)
        val received = events.await()
        assertEquals(SocialSocketMessage.Message(sent), received[0])
        assertEquals("hi alice" to bob.userId, sent.content to sent.senderId)
        assertEquals(SocialSocketMessage.Read(alice.userId, sent.id), received[1])
        assertEquals(SocialSocketMessage.Delete(true, sent.id, false, bob.userId), received[2])

        session.storeSocialSession(SocialSession(token = "unknown", userId = alice.userId))
        assertEquals(401, network.getUserData(alice.userId.toString()).code())
        assertEquals(401, network.downloadSessionStatus().code())
    }

    @Test
    fun emailLinkLoginAndEmailConfirmationWithItsSocketEvent() = runBlocking {
        assertEquals(422, network.requestLoginViaEmail("not-an-address", "en").code())
        assertEquals(60, network.requestLoginViaEmail("eve@example.com", "en").data().resendAvailableInSeconds)
        val link = stubs.backend.outbox.getValue("eve@example.com")
        val eve = network.loginViaEmail(link).data()
        assertEquals(401, network.loginViaEmail(link).code())
        use(eve)
        assertEquals("eve@example.com", network.downloadSessionStatus().data().emailConfirmation?.email)

        val settings = collect(socket.subscribeSettings(), 1)
        delay(1000)
        assertEquals("pending", network.emailConfirmation(eve.token!!, "eve@home.example").data().emailConfirmation?.status)
        val confirm = okhttp3.Request.Builder().url(stubs.backend.outbox.getValue("eve@home.example")).build()
        okhttp3.OkHttpClient().newCall(confirm).execute().use { assertEquals(200, it.code) }
        assertEquals(listOf(SocialSocketSettings.EmailConfirmed), settings.await())
        assertEquals("confirmed", network.downloadSessionStatus().data().emailConfirmation?.status)
    }

    @Test
    fun socialGraphSearchAndBlocksWithNotifications() = runBlocking {
        val bob = login("vk-bob")
        network.uploadUserProfileSettings(mapOf("alias" to "bob", "country" to "FR", "city" to "Lyon", "osm_id" to "120"))
        val carol = login("vk-carol")
        network.uploadUserProfileSettings(mapOf("alias" to "carol", "country" to "DE"))
        use(bob)
        val notifications = collect(socket.subscribeNotifications(), 2)
        delay(1000)

        use(carol)
        network.followUser(bob.userId)
        network.favoriteUser(bob.userId)
        assertEquals(listOf(SocialSocketNotification.Action.SUBSCRIBED, SocialSocketNotification.Action.FAVORITED),
            notifications.await().map { (it as SocialSocketNotification.Received).action })
        assertEquals(listOf(bob.userId), network.getSubscriptions(carol.userId, 0, 10).data().map { it.id })
        assertEquals(listOf("bob"), network.getUsers(SearchModel(country = "FR")).data().users.map { it.alias })
        assertEquals(listOf("Lyon"), network.searchCities("Ly").data().map { it.name })
        assertEquals(setOf("FR", "DE"), network.getSocialUserCountries().data().map { it.id }.toSet())

        use(bob)
        assertEquals(listOf(carol.userId), network.getSubscribers(bob.userId, 0, 10).data().map { it.id })
        assertEquals(listOf(carol.userId), network.getFavoriteByUsers(0, 10).data().map { it.id })
        network.blockUser(carol.userId)
        assertEquals(listOf(carol.userId), network.getBlockedUsers(0, 10).data().map { it.id })
        use(carol)
        assertEquals(403, network.sendMessage(MessageModel(content = "hello", receiverId = bob.userId)).code())
        assertEquals(403, network.followUser(bob.userId).code())
        assertEquals(403, network.swapPhotoSortPositions(bob.userId, emptyList()).code())
        assertTrue(network.getUsers(SearchModel()).data().users.none { it.id == bob.userId })
    }

    @Test
    fun avatarAndPhotosUploadedListedAndDeleted() = runBlocking {
        val dan = login("vk-dan")
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val avatar = network.uploadAvatar(Avatar.Parameters(6, 1, 2), bitmap).data()
        assertEquals(Avatar.Parameters(6, 1, 2), avatar.parameters)
        assertEquals(Avatar.Parameters(4, 0, 0), network.updateAvatarCrop(Avatar.Parameters(4, 0, 0)).data().parameters)
        val photo = network.uploadGalleryPhoto(bitmap, "req-1").data()
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(photo.url!!).build()).execute().use {
            assertEquals("image/jpeg", it.header("Content-Type"))
            assertTrue(it.body!!.bytes().isNotEmpty())
        }
        assertEquals(listOf(photo.id), network.getProfilePhotos(dan.userId, 0, 10).data().photos.map { it.id })
        network.deletePhoto(photo.id)
        assertEquals(404, network.deletePhoto(photo.id).code())
        assertEquals(0, network.getProfilePhotos(dan.userId, 0, 10).data().photosCount)
    }

    @Test
    fun pagesBadWordsDictionariesAndTranslation() = runBlocking {
        assertTrue(network.getWebPage("rules", "en", WebCacheType.DISABLED).last().toString().contains("<h1>Rules</h1>"))
        val words = network.getBadWords { RC4.decryptData(it, Constants.rc4KeyBadWords) }.data()
        assertEquals(stubs.backend.badWords, words.toList())
        val codec = Codec(network.downloadWrdDictionary(1).data())
        assertEquals("a=abcabcabcabc", codec.decompress(codec.compress("a=abcabcabcabc")))
        assertTrue(network.downloadIceDictionary(1).data().isNotEmpty())

        val answers = LinkedBlockingQueue<String>()
        val handler = object : TranslationWorker.Handler {
            override fun messageTranslated(message: ChatMessageModel) { answers += message.messageTextTranslated }
            override fun messageNotTranslated(message: ChatMessageModel) { answers += "not translated" }
            override fun messageTranslatedInWaitingState(message: ChatMessageModel) {}
        }
        TranslationWorker().apply { token = "t" }.translate("en", "de", ChatMessageModel().apply { messageText = "hello" }, handler)
        TranslationWorker().apply { token = "" }.translate("en", "fr", ChatMessageModel().apply { messageText = "hello" }, handler)
        repeat(50) { if (answers.size < 2) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); Thread.sleep(100) } }
        assertEquals(setOf("[de] hello", "not translated"), answers.toSet())
    }
}
