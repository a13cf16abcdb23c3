/*
 * Callback contract for billing events: a pending purchase, a failed purchase with its result, the
 * display price of the unban product, and a completed unban purchase.
 */
package com.telnolia.tv.core.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface BillingListener {
   void pendingPurchase(Purchase purchase);

   void purchaseFailed(BillingResult billingResult);

   void unbanPrice(String price);

   void unbanPurchased(Purchase purchase);
}
