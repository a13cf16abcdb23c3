package com.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLibUtils {
    private static double revenue = 9.0;
    private static double income = revenue;
    private static String INITIATE_PURCHASE = "af_initiate_purchase";
    private static String FAIL_PURCHASE = "af_fail_purchase";
    private static String CANCEL_PURCHASE = "af_cancel_purchase";

    public static void updateRevenueByContryCode(String countryCode) {
        double newGross = 9;

        boolean isId = countryCode.equals("ID");

        if (isId) {
            newGross = 5.5;
        }
        revenue = newGross;
        income = revenue * 0.6363;
        income = Math.round(income * 10) / 10.0;
    }

    public static void purchase(Context context) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_content_type", "unban");
            eventValue.put("af_content_id", "unban.talladex");
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
        } catch (Exception e) {

        }
    }

    public static void failPurchase(Context context) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", -revenue);
            eventValue.put("af_content_type", "unban");
            eventValue.put("af_content_id", "unban.talladex");
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().trackEvent(context, FAIL_PURCHASE, eventValue);
        } catch (Exception e) {

        }
    }

    public static void cancelPurchase(Context context) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", -revenue);
            eventValue.put("af_content_type", "unban");
            eventValue.put("af_content_id", "unban.talladex");
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().trackEvent(context, CANCEL_PURCHASE, eventValue);
        } catch (Exception e) {

        }
    }

    public static void initiatePurchase(Context context) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_type", "unban");
            eventValue.put("af_content_id", "unban.talladex");
            AppsFlyerLib.getInstance().trackEvent(context, INITIATE_PURCHASE, eventValue);
        } catch (Exception e) {

        }
    }
}
