/*
 * Wraps an IabHelper for in-app unban purchases and keeps the listener given at setup for later
 * purchase queries. initInAppBillingConnection must run first. Until then the helper is null, so
 * the methods using !! throw NullPointerException, while consumeOutstandingUnbans,
 * getFormatedPrice and queryPurchases do nothing or return null.
 */
package com.telnolia.tv.core.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.Purchase
import javax.inject.Inject

class BillingManager @Inject constructor() {

    private var mHelper: IabHelper? = null

    fun consumeAndAcknowledge(purchase: Purchase) {
        mHelper!!.consumeAndAcknowledge(purchase)
    }

    fun consumeInventoryIfNeedAgain() {
        mHelper!!.queryPurchases(billingListener)
    }

    fun consumeOutstandingUnbans() {
        mHelper?.consumeOutstandingUnbans()
    }

    fun endConnection() {
        mHelper!!.endConnection()
    }

    fun getFormatedPrice(): String? {
        return mHelper?.getFormatedPrice()
    }

    private var billingListener: BillingListener? = null
    /**
     * Each call replaces the helper and the listener with new ones.
     */
    fun initInAppBillingConnection(context: Context, billingListener: BillingListener) {
        this.billingListener = billingListener
        mHelper = IabHelper()
        mHelper!!.initBilling(context, billingListener)
    }

    fun purchaseUnban(activity: Activity, developerPayload: String): Boolean {
        return mHelper!!.purchaseUnban(activity, developerPayload)
    }

    fun queryPurchases() {
        if (mHelper != null) {
            billingListener?.let { mHelper?.queryPurchases(it) }
        }
    }
}
