/*
 * Sends purchase-funnel events for the unban product to Firebase Analytics and reports suspect
 * login and purchase states to Crashlytics through ErrorHelper. The event methods read the static
 * revenue at call time, so updateRevenueByCountryCode must run first to get a country-specific
 * amount; until then, revenue is 9.0. Each event method catches any exception and logs it rather
 * than throwing.
 */
package com.utils;

import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalitycsUtils {
    private static String INITIATE_PURCHASE = "f_initiate_purchase";
    private static String PURCHASE = "f_purchase";
    private static String CANCEL_PURCHASE = "f_cancel_purchase";
    private static String PENDING_PURCHASE = "f_pending_purchase";
    private static String FAIL_PURCHASE = "f_fail_purchase";
    private static String CONTENT_TYPE = "f_content_type";
    private static String CONTENT_ID = "f_content_id";
    /**
     * Reported amount, changed only by updateRevenueByCountryCode; cancel and fail events send it
     * negated.
     */
    private static double revenue = 9.0;
    private static double income = 9.0;
    private static String CURRENCY = "f_currency";
    private static String REVENUE = "f_revenue";

    /**
     * Tags Crashlytics with the user ID and records an exception whose message is a JSON of the
     * tag, response and user. It then blanks the TAG and response keys so later reports don't
     * carry them. A user without UserId throws JSONException before anything is recorded, and that
     * exception is only printed.
     */
    public static void maybeDetectLoginBrokenState(String response, JSONObject user) {
        JSONObject logObject = new JSONObject();

        try {
            String userId = user.getString("UserId");
            CustomKeysAndValues keysAndValues = new CustomKeysAndValues.Builder()
                    .putString("TAG", "Unknown login state")
                    .putString("UserId", userId)
                    .build();

            FirebaseCrashlytics.getInstance().setCustomKeys(keysAndValues);

            logObject.put("TAG", "Unknown login state");
            logObject.put("response", response);
            logObject.put("user", user.toString());

            ErrorHelper.INSTANCE.recordException(
                    new Exception(logObject.toString())
            );
            FirebaseCrashlytics.getInstance().setCustomKey("TAG", "");
            FirebaseCrashlytics.getInstance().setCustomKey("response", "");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void maybeDetectBrokenPurchase(Purchase purchase, JSONObject user) {
        try {
            String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            // Verified only for a non-empty ID that parses to a non-zero long. For example, "0" is
            // unverified, while a non-numeric ID throws NumberFormatException, which the outer
            // catch swallows so nothing is reported.
            boolean isAccountIdExist = obfuscatedAccountId != null && !obfuscatedAccountId.equals("") && Long.parseLong(obfuscatedAccountId) != 0;

            boolean currentStateVerified = isAccountIdExist;

            // check for broken purchase when setObfuscatedAccountId not set
            if (!currentStateVerified) {
                long foundBanId;
                try {
                    // Fallback check: a developer payload such as {"ban_id": 42} with ban_id above
                    // 0 counts as verified. A payload that isn't JSON or lacks ban_id leaves the
                    // purchase unverified.
                    JSONObject json = new JSONObject(purchase.getDeveloperPayload());
                    foundBanId = json.getLong("ban_id");

                    currentStateVerified = foundBanId > 0;
                } catch (JSONException ignored) {}
            }

            // Only unverified purchases are recorded, under the tag Broken unban state, with the
            // user JSON.
            if (!currentStateVerified) {
                JSONObject logObject = new JSONObject();

                try {
                    String userId = user.getString("UserId");
                    CustomKeysAndValues keysAndValues = new CustomKeysAndValues.Builder()
                            .putString("TAG", "Unknown login state")
                            .putString(userId, "")
                            .build();

                    FirebaseCrashlytics.getInstance().setCustomKeys(keysAndValues);

                    logObject.put("TAG", "Broken unban state");
                    logObject.put("user", user.toString());

                    ErrorHelper.INSTANCE.recordException(
                            new Exception(logObject.toString())
                    );
                    FirebaseCrashlytics.getInstance().setCustomKey("TAG", "");
                    FirebaseCrashlytics.getInstance().setCustomKey("response", "");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Logs only the content type and ID, with no revenue or currency.
     */
    public static void initiatePurchase(Context context) {
        try {
            Bundle params = new Bundle();
            params.putString(CONTENT_TYPE, "unban");
            params.putString(CONTENT_ID, "unban.chatapp");

            FirebaseAnalytics.getInstance(context).logEvent(INITIATE_PURCHASE, params);
        } catch (Exception e) {
            AppLogger.logger.log(String.valueOf(e));
        }
    }

    public static void cancelPurchase(Context context) {
        try {
            Bundle params = new Bundle();
            // Sent negative, so -9.0 by default, as in failPurchase; pendingPurchase and purchase
            // send the positive amount.
            params.putDouble(REVENUE, -revenue);
            params.putString(CONTENT_TYPE, "unban");
            params.putString(CONTENT_ID, "unban.chatapp");
            params.putString(CURRENCY, "USD");

            FirebaseAnalytics.getInstance(context).logEvent(CANCEL_PURCHASE, params);
        } catch (Exception e) {
            AppLogger.logger.log(String.valueOf(e));
        }
    }

    public static void failPurchase(Context context) {
        try {
            Bundle params = new Bundle();
            params.putDouble(REVENUE, -revenue);
            params.putString(CONTENT_TYPE, "unban");
            params.putString(CONTENT_ID, "unban.chatapp");
            params.putString(CURRENCY, "USD");

            FirebaseAnalytics.getInstance(context).logEvent(FAIL_PURCHASE, params);
        } catch (Exception e) {
            AppLogger.logger.log(String.valueOf(e));
        }
    }

    public static void pendingPurchase(Context context) {
        try {
            Bundle params = new Bundle();
            params.putDouble(REVENUE, revenue);
            params.putString(CONTENT_TYPE, "unban");
            params.putString(CONTENT_ID, "unban.chatapp");
            params.putString(CURRENCY, "USD");

            FirebaseAnalytics.getInstance(context).logEvent(PENDING_PURCHASE, params);
        } catch (Exception e) {
            AppLogger.logger.log(String.valueOf(e));
        }
    }

    public static void purchase(Context context) {
        try {
            Bundle params = new Bundle();
            params.putDouble(REVENUE, revenue);
            params.putString(CONTENT_TYPE, "unban");
            params.putString(CONTENT_ID, "unban.chatapp");
            params.putString(CURRENCY, "USD");

            FirebaseAnalytics.getInstance(context).logEvent(PURCHASE, params);
        } catch (Exception e) {
            AppLogger.logger.log(String.valueOf(e));
        }
    }

    public static void updateRevenueByCountryCode(String countryCode) {
        // A null countryCode throws NullPointerException. For "ID", revenue is 5.5 and income is
        // 5.5 * 0.6363 = 3.49965; times 10 that rounds to 35, giving 3.5. Any other code gives
        // 9.0, with income 5.7267, then 57, giving 5.7.
        revenue = countryCode.equals("ID") ? 5.5 : 9.0;
        income = revenue * 0.6363;
        income = Math.round(income * 10.0) / 10.0;
    }
}
