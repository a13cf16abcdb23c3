/*
 * Logs purchase-funnel events for a single "unban" product to Firebase Analytics, and reports
 * inconsistent login or purchase states to the crash reporter. The revenue value is static state
 * shared by all event methods and set by updateRevenueByCountryCode, so events logged before that
 * call carry the 9.0 default. Both reporting paths queue TAG and UserId custom keys, record an
 * exception, and then blank the keys so they do not linger on later reports. The event methods
 * catch any exception and only log it.
 */
package com.telnolia.tv.legacy;

import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telnolia.tv.core.utils.ErrorHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.CrashReporterCore;
import unnamed.CustomKeysUpdate;
import unnamed.CrashReporter;
import unnamed.Worker;
import unnamed.PurchaseAccountIds;

public class FirebaseAnalitycsUtils {
    private static String PENDING_PURCHASE = "f_pending_purchase";
    private static String PURCHASE = "f_purchase";
    private static String CANCEL_PURCHASE = "f_cancel_purchase";
    private static String FAIL_PURCHASE = "f_fail_purchase";
    private static String INITIATE_PURCHASE = "f_initiate_purchase";
    private static String CONTENT_TYPE = "f_content_type";
    private static String CONTENT_ID = "f_content_id";
    private static String CURRENCY = "f_currency";
    private static String REVENUE = "f_revenue";
    /**
     * Revenue attached to the pending, purchase, fail and cancel events; it defaults to 9.0 until
     * a country code is applied.
     */
    private static double revenue = 9.0d;
    private static double income = 9.0d;
    private static final String USER_ID_KEY = "UserId";

    /**
     * Keys are overwritten with empty strings rather than removed, so later reports still carry
     * them, only blank.
     */
    private static void clearReportKeys() {
        CrashReporter.getInstance().setCustomKey("TAG", "");
        CrashReporter.getInstance().setCustomKey("response", "");
        CrashReporter.getInstance().setCustomKey(USER_ID_KEY, "");
    }

    public static void maybeDetectLoginBrokenState(String organicStr, JSONObject userLoginData) {
        try {
            HashMap<String, String> keysCustomData = new HashMap<>();
            keysCustomData.put("TAG", "Unknown login state");
            // If userLoginData has no UserId, getString throws before anything is queued or
            // recorded, and the catch below only prints the stack trace.
            keysCustomData.put(USER_ID_KEY, userLoginData.getString(USER_ID_KEY));
            CrashReporterCore core = CrashReporter.getInstance().core;
            if (!keysCustomData.isEmpty()) {
                ((Worker) core.workers.commonWorker).submit(new CustomKeysUpdate(core, keysCustomData, (byte) 17));
            }
            Exception e = new Exception("Unknown login state");
            ErrorHelper.INSTANCE.recordException(e);
            clearReportKeys();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * A purchase counts as valid when its account id parses to a non-zero long, or otherwise when
     * the developerPayload JSON holds a ban_id greater than 0. For example, an account id of "0"
     * with payload {"ban_id":42} is valid and nothing is reported.
     */
    public static void maybeDetectBrokenPurchase(Purchase purchase, JSONObject userLoginData) {
        try {
            JSONObject info = purchase.c;
            String obfuscatedAccountId = info.optString("obfuscatedAccountId");
            String obfuscatedProfileId = info.optString("obfuscatedProfileId");
            PurchaseAccountIds accountIdentifiers = (obfuscatedAccountId == null && obfuscatedProfileId == null) ? null : new PurchaseAccountIds(obfuscatedAccountId);
            String accountId = accountIdentifiers.accountId;
            // A non-numeric account id makes parseLong throw, and the outer catch then swallows
            // it, so no report is made.
            boolean isObfuscatedAcccountIdValid = (accountId == null || accountId.equals("") || Long.parseLong(accountId) == 0) ? false : true;
            boolean valid = isObfuscatedAcccountIdValid;
            if (!isObfuscatedAcccountIdValid) {
                try {
                    // With no developerPayload, optString yields an empty string, the JSONObject
                    // constructor throws, valid stays false, and the broken state is reported.
                    JSONObject payload = new JSONObject(purchase.c.optString("developerPayload"));
                    long bad = payload.getLong("ban_id");
                    valid = bad > 0;
                } catch (JSONException e) {
                }
            }
            if (!valid) {
                try {
                    HashMap<String, String> keysCustomData = new HashMap<>();
                    keysCustomData.put("TAG", "Broken unban state");
                    keysCustomData.put(USER_ID_KEY, userLoginData.getString(USER_ID_KEY));
                    CrashReporterCore core = CrashReporter.getInstance().core;
                    if (!keysCustomData.isEmpty()) {
                        ((Worker) core.workers.commonWorker).submit(new CustomKeysUpdate(core, keysCustomData, (byte) 17));
                    }
                    Exception e2 = new Exception("Broken unban state");
                    ErrorHelper.INSTANCE.recordException(e2);
                    clearReportKeys();
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Exception e4) {
        }
    }

    /**
     * The initiate event carries only content type and id, with no revenue or currency.
     */
    public static void initiatePurchase(Context mContext) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(CONTENT_TYPE, "unban");
            bundle.putString(CONTENT_ID, "unban.talladex");
            FirebaseAnalytics.getInstance(mContext).logEvent(INITIATE_PURCHASE, bundle);
        } catch (Exception e) {
            AppLogger.root.error(String.valueOf(e), new Object[0]);
        }
    }

    public static void pendingPurchase(Context mContext) {
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble(REVENUE, revenue);
            bundle.putString(CONTENT_TYPE, "unban");
            bundle.putString(CONTENT_ID, "unban.talladex");
            bundle.putString(CURRENCY, "USD");
            FirebaseAnalytics.getInstance(mContext).logEvent(PENDING_PURCHASE, bundle);
        } catch (Exception e) {
            AppLogger.root.error(String.valueOf(e), new Object[0]);
        }
    }

    public static void failPurchase(Context mContext) {
        try {
            Bundle bundle = new Bundle();
            // Fail and cancel events log the revenue negated, for example -9.0, or -5.5 after an
            // "ID" country code.
            bundle.putDouble(REVENUE, -revenue);
            bundle.putString(CONTENT_TYPE, "unban");
            bundle.putString(CONTENT_ID, "unban.talladex");
            bundle.putString(CURRENCY, "USD");
            FirebaseAnalytics.getInstance(mContext).logEvent(FAIL_PURCHASE, bundle);
        } catch (Exception e) {
            AppLogger.root.error(String.valueOf(e), new Object[0]);
        }
    }

    public static void cancelPurchase(Context mContext) {
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble(REVENUE, -revenue);
            bundle.putString(CONTENT_TYPE, "unban");
            bundle.putString(CONTENT_ID, "unban.talladex");
            bundle.putString(CURRENCY, "USD");
            FirebaseAnalytics.getInstance(mContext).logEvent(CANCEL_PURCHASE, bundle);
        } catch (Exception e) {
            AppLogger.root.error(String.valueOf(e), new Object[0]);
        }
    }

    public static void purchase(Context mContext) {
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble(REVENUE, revenue);
            bundle.putString(CONTENT_TYPE, "unban");
            bundle.putString(CONTENT_ID, "unban.talladex");
            bundle.putString(CURRENCY, "USD");
            FirebaseAnalytics.getInstance(mContext).logEvent(PURCHASE, bundle);
        } catch (Exception e) {
            AppLogger.root.error(String.valueOf(e), new Object[0]);
        }
    }

    public static void updateRevenueByCountryCode(String country) {
        // The comparison is exact and case-sensitive: "ID" gives 5.5, and anything else, including
        // "id", gives 9.0. A null country throws.
        revenue = country.equals("ID") ? 5.5d : 9.0d;
        // Rounds to one decimal place. For 9.0: 9.0 × 0.6363 = 5.7267, × 10 = 57.267, which rounds
        // to 57, giving 5.7. For 5.5 the same steps give 3.5.
        income = Math.round((revenue * 0.6363d) * 10.0d) / 10.0d;
    }
}
