package com.telnolia.tv.core.billing

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PlayStoreBillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.chat.api.data.model.NetworkConfig
import com.chat.api.data.network.client.ApiClients
import com.chat.api.data.repository.DictionaryRepositoryImpl
import com.chat.api.data.repository.NetworkRepositoryImpl
import com.chat.api.domain.repository.NetworkRepository
import com.telbelia.socialNetwork.VideoChatRepository
import com.telnolia.tv.MainApplication
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val events = ArrayList<String>()
    private var onPurchased: (Purchase) -> Unit = {}
    private val listener = object : BillingListener {
        override fun pendingPurchase(purchase: Purchase) { events += "pending ${purchase.orderId}" }
        override fun purchaseFailed(billingResult: BillingResult) { events += "failed ${billingResult.responseCode}" }
        override fun unbanPrice(price: String) { events += "price $price" }
        override fun unbanPurchased(purchase: Purchase) { events += "purchased ${purchase.orderId}"; onPurchased(purchase) }
    }
    private val manager = BillingManager()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Test-only: the Play Store answering paid, with the purchase in [state] (4 is pending in Play's JSON). */
    private class PaidStore(listener: PurchasesUpdatedListener, val state: Int, val calls: MutableList<String>) :
        PlayStoreBillingClient(listener) {
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            val purchase = Purchase("""{"orderId":"GPA.1","productIds":["unban"],"purchaseState":$state,
                "purchaseToken":"token-1","obfuscatedAccountId":"77","acknowledged":false}""", "sig")
            mainThread.post { purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase)) }
            return result(BillingResponseCode.OK)
        }
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
            calls += "acknowledge ${params.purchaseToken}"
            mainThread.post { listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)) }
        }
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
            calls += "consume ${params.purchaseToken}"
            mainThread.post { listener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken) }
        }
    }

    private val unpaid = PlayStoreBillingClient.newClient

    @After
    fun tearDown() {
        PlayStoreBillingClient.newClient = unpaid
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun connect() {
        manager.initInAppBillingConnection(app, listener)
        idle()
    }

    @Test
    fun unbanPriceIsShownButAPurchaseIsNotCompleted() {
        connect()
        assertEquals(listOf("price $9.00"), events)
        assertEquals("$9.00", manager.getFormatedPrice())

        assertTrue(manager.purchaseUnban(activity, "77"))
        idle()
        assertEquals(listOf("price $9.00", "failed ${BillingResponseCode.USER_CANCELED}"), events)
        manager.queryPurchases()
        idle()
        assertEquals(2, events.size)
    }

    @Test
    fun paidUnbanIsSentToTheServerThenAcknowledgedAndConsumed() {
        val calls = ArrayList<String>()
        PlayStoreBillingClient.newClient = { _: Context, l: PurchasesUpdatedListener -> PaidStore(l, 0, calls) }
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        server.enqueue(MockResponse().setBody("{}"))
        val config = NetworkConfig(socialUrl = server.url("/").toString(), unbanUrl = server.url("/ban").toString())
        NetworkRepository.setUpConfig(config)
        val dir = File(app.cacheDir, "billing-test")
        val network = NetworkRepositoryImpl(ApiClients.analyticsApi(config), ApiClients.appApi(config),
            app.userSessionRepository, DictionaryRepositoryImpl(File(dir, "dict")), File(dir, "web").path)
        val repository = VideoChatRepository(app, network, app.userSessionRepository, CoroutineScope(Dispatchers.IO))
        val unbanned = CountDownLatch(1)
        // what the main screen's listener does with a bought unban: the server unbans, then Play consumes it
        onPurchased = { purchase ->
            repository.unbanUserWithPurchase(purchase, 0L, onSuccess = {
                manager.consumeAndAcknowledge(purchase)
                unbanned.countDown()
            }, onError = {})
        }
        connect()
        assertTrue(manager.purchaseUnban(activity, "77"))
        idle()

        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST /ban/unbans/android", "${request.method} ${request.path}")
        val form = request.body.readUtf8().split("&").associate {
            val (k, v) = it.split("=", limit = 2); k to URLDecoder.decode(v, "UTF-8")
        }
        assertEquals(listOf("77", "GPA.1", "sig"), listOf(form["ban_id"], form["transaction_id"], form["signature"]))
        assertTrue(unbanned.await(5, TimeUnit.SECONDS))
        idle()
        assertEquals(listOf("acknowledge token-1", "consume token-1"), calls)
        assertEquals(listOf("price $9.00", "purchased GPA.1"), events)
        server.shutdown()
    }

    @Test
    fun pendingPurchaseSchedulesTheReminder() {
        PlayStoreBillingClient.newClient = { _: Context, l: PurchasesUpdatedListener -> PaidStore(l, 4, ArrayList()) }
        connect()
        manager.purchaseUnban(activity, "77")
        idle()
        assertEquals(listOf("price $9.00", "pending GPA.1"), events)
        val alarms = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        assertEquals(1, shadowOf(alarms).scheduledAlarms.size)
    }
}
