/*
 * Reports a Play Billing purchase to the server's /bans/unban/ path. unbanUserWithPurchase
 * collects the ban id from the purchase's developer payload, plus the receipt JSON, signature and
 * order id. It then points the shared NetworkManager at the unban base URL and issues a PUT, with
 * the reply going to the handler's success or failure.
 */
package com.telbelia.http;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnolia.tv.core.config.URLConfig;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbanApi {
    private static String TAG = "UnbanApi";

    private static volatile UnbanApi instance;

    private static String url = URLConfig.unbanURL;

    public static UnbanApi shared() {
        if (instance == null) {
            synchronized (CommonApi.class) {
                if (instance == null) {
                    instance = new UnbanApi();
                }
            }
        }

        return instance;
    }

    public void unbanUserWithPurchase(final Purchase purchase, final NetworkManagerHandler networkManagerHandler) {
        Log.d(TAG, "unbanUserWithPurchase");

        final String ban_id_str = "ban_id";

        Map<String, String> params = new HashMap();
        try {
            // If the payload is not JSON or lacks ban_id, the JSONException is logged and the
            // request is still sent without ban_id.
            JSONObject developerPayload = new JSONObject(purchase.getDeveloperPayload());
            params.put(ban_id_str, developerPayload.getString(ban_id_str));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("receipt", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        params.put("transaction_id", purchase.getOrderId());

        NetworkManager.shared().mBaseUrl = url;
        // With PUT, the params are not added to the URL; they travel as a form body through
        // getParams.
        NetworkManager.shared().get(Request.Method.PUT, "/bans/unban/", params, (Response.Listener<StringResponse>) networkManagerHandler::success, networkManagerHandler::failure);
    }
}
