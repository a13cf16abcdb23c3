package com.telbelia.http

import android.app.Application
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.android.volley.VolleyError
import com.telnolia.tv.core.config.URLConfig
import java.net.InetAddress
import java.net.URLDecoder
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnbanApiTest {
    @Test
    fun unbanPutsTheReceiptWithTheBanIdFromThePurchasePayload() {
        val server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        server.enqueue(MockResponse().setBody("{}"))
        URLConfig.unbanURL = server.url("/").toString().trimEnd('/')
        // UnbanApi reads the address once, when it is first loaded
        NetworkManager.shared().start(RuntimeEnvironment.getApplication())
        val json = "{\"orderId\":\"GPA.1\",\"developerPayload\":\"{\\\"ban_id\\\":\\\"77\\\"}\"}"
        var done = false
        UnbanApi.shared().unbanUserWithPurchase(Purchase(json, "sig"), object : NetworkManagerHandler {
            override fun success(response: StringResponse) { done = true }
            override fun failure(error: VolleyError) { done = true }
        })
        val deadline = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val request = server.takeRequest()
        assertEquals("PUT", request.method)
        assertEquals("/bans/unban/", request.path)
        val form = request.body.readUtf8().split("&").filter { it.isNotEmpty() }.associate {
            val (k, v) = it.split("=", limit = 2); k to URLDecoder.decode(v, "UTF-8")
        }
        assertEquals(mapOf("ban_id" to "77", "receipt" to json, "signature" to "sig", "transaction_id" to "GPA.1"), form)
        server.shutdown()
    }
}
