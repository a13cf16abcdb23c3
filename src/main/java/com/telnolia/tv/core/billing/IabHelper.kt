package com.telnolia.tv.core.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PlayStoreBillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.telnolia.tv.core.android.notifications.NotificationManager
import com.telnolia.tv.core.config.Billing

/**
 * The in-app billing helper over Play Billing, for the unban: once connected it reports the unban's price
 * and the purchases Play still holds; it launches the purchase with the ban id kept as the purchase's
 * obfuscated account id (read back by VideoChatRepository.unbanUserWithPurchase), and consumes and
 * acknowledges a purchase once the server has unbanned. A pending purchase also schedules the reminder.
 */
class IabHelper : PurchasesUpdatedListener {
    private var context: Context? = null
    private var billingClient: BillingClient? = null
    private var billingListener: BillingListener? = null
    private var unbanDetails: ProductDetails? = null
    private val skuUnban = Billing().skuUnban

    fun initBilling(context: Context, billingListener: BillingListener) {
        this.context = context
        this.billingListener = billingListener
        val client = PlayStoreBillingClient.newClient(context, this)
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                queryUnbanPrice()
                queryPurchases(billingListener)
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun queryUnbanPrice() {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(skuUnban).setProductType(BillingClient.ProductType.INAPP).build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        billingClient?.queryProductDetailsAsync(params) { billingResult, details ->
            unbanDetails = details.firstOrNull { it.productId == skuUnban } ?: return@queryProductDetailsAsync
            getFormatedPrice()?.let { billingListener?.unbanPrice(it) }
        }
    }

    /** Null until Play has answered with the unban's details. */
    fun getFormatedPrice(): String? = unbanDetails?.oneTimePurchaseOfferDetails?.formattedPrice

    fun queryPurchases(billingListener: BillingListener?) {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient?.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchases.forEach { report(it, billingListener) }
            }
        }
    }

    private fun report(purchase: Purchase, billingListener: BillingListener?) {
        if (skuUnban !in purchase.products) return
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> billingListener?.unbanPurchased(purchase)
            Purchase.PurchaseState.PENDING -> {
                context?.let { NotificationManager.schedulePendingPurchase(it) }
                billingListener?.pendingPurchase(purchase)
            }
        }
    }

    /** False when the price is not known yet or Play does not open its purchase screen. */
    fun purchaseUnban(activity: Activity, developerPayload: String): Boolean {
        val details = unbanDetails ?: return false
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
            .setObfuscatedAccountId(developerPayload)
            .build()
        return billingClient?.launchBillingFlow(activity, params)?.responseCode == BillingClient.BillingResponseCode.OK
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.forEach { report(it, billingListener) }
        } else {
            billingListener?.purchaseFailed(billingResult)
        }
    }

    /** Acknowledges the purchase (Play refunds one left unacknowledged), then consumes it so it can be bought again. */
    fun consumeAndAcknowledge(purchase: Purchase) {
        val client = billingClient ?: return
        val consume = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        if (purchase.isAcknowledged) {
            client.consumeAsync(consume) { _, _ -> }
            return
        }
        val acknowledge = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        client.acknowledgePurchase(acknowledge) { client.consumeAsync(consume) { _, _ -> } }
    }

    /** Consumes each unban that Play still holds as bought. */
    fun consumeOutstandingUnbans() {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient?.queryPurchasesAsync(params) { _, purchases ->
            purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && skuUnban in it.products }
                .forEach { consumeAndAcknowledge(it) }
        }
    }

    fun endConnection() {
        billingClient?.endConnection()
    }
}
