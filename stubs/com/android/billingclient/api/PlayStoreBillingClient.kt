package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.telnolia.tv.core.config.Billing

/**
 * Stand-in (not rebuilt) for the Play Store's billing service, which the served Play Billing client binds to
 * and which no host here has; every other class of Play Billing is the served library's. It answers unpaid:
 * the store sells the app's unban product (at a placeholder price), nothing is bought, and a purchase attempt
 * is not completed (the purchase screen closes without a purchase). Only a test may answer paid, with a
 * subclass that lies among the tests. Like Play Billing, it answers on the main thread.
 */
open class PlayStoreBillingClient(protected val purchasesUpdatedListener: PurchasesUpdatedListener) : BillingClient() {
    private var state = BillingClient.ConnectionState.DISCONNECTED
    protected val mainThread = Handler(Looper.getMainLooper())

    protected fun result(code: Int): BillingResult = BillingResult.newBuilder().setResponseCode(code).build()

    override fun startConnection(listener: BillingClientStateListener) {
        state = BillingClient.ConnectionState.CONNECTED
        mainThread.post { listener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK)) }
    }

    override fun endConnection() {
        state = BillingClient.ConnectionState.CLOSED
    }

    override fun isReady(): Boolean = state == BillingClient.ConnectionState.CONNECTED

    override fun getConnectionState(): Int = state

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val unban = ProductDetails("""{"productId":"${Billing().skuUnban}","type":"inapp","title":"Unban","name":"Unban",
            "description":"Unban","oneTimePurchaseOfferDetails":{"priceAmountMicros":9000000,"priceCurrencyCode":"USD",
            "formattedPrice":"$9.00"}}""")
        mainThread.post { listener.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK), listOf(unban)) }
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        mainThread.post { listener.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), emptyList()) }
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        mainThread.post { purchasesUpdatedListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null) }
        return result(BillingClient.BillingResponseCode.OK)
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        mainThread.post { listener.onConsumeResponse(result(BillingClient.BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken) }
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        mainThread.post { listener.onAcknowledgePurchaseResponse(result(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)) }
    }

    // not called by the app
    override fun isFeatureSupported(feature: String): BillingResult = throw UnsupportedOperationException()
    override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener): BillingResult = throw UnsupportedOperationException()
    override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener): BillingResult = throw UnsupportedOperationException()
    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener): BillingResult = throw UnsupportedOperationException()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) = throw UnsupportedOperationException()
    override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) = throw UnsupportedOperationException()
    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) = throw UnsupportedOperationException()
    override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) = throw UnsupportedOperationException()
    override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) = throw UnsupportedOperationException()
    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) = throw UnsupportedOperationException()
    override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) = throw UnsupportedOperationException()
    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) = throw UnsupportedOperationException()
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = throw UnsupportedOperationException()

    companion object {
        /** Stands where the app builds the served client (BillingClient.newBuilder(context)...build()). */
        @JvmStatic
        var newClient: (Context, PurchasesUpdatedListener) -> BillingClient = { _, listener -> PlayStoreBillingClient(listener) }
    }
}
