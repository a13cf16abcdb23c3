/*
 * Fetches remote resources through the NetworkManager singleton rather than through inherited
 * state. Each call first rewrites that singleton's mBaseUrl and then issues a GET with an empty
 * path, so the full URL is the base itself. NetworkManager.shared().start must have run first so
 * that the queue exists.
 */
package com.telbelia.http;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnolia.tv.core.config.URLConfig;

public class CommonApi extends NetworkManager {
    private String TAG = "CommonApi";

    private static volatile CommonApi instance;

    public static CommonApi shared() {
        if (instance == null) {
            synchronized (CommonApi.class) {
                if (instance == null) {
                    instance = new CommonApi();
                }
            }
        }

        return instance;
    }

    public void getBadWords(final NetworkManagerHandler networkManagerHandler) {
        NetworkManager.shared().mBaseUrl = URLConfig.badWordsURL;
        NetworkManager.shared().get(Request.Method.GET, "", null, (Response.Listener<StringResponse>) networkManagerHandler::success, networkManagerHandler::failure);
    }

    public void getPage(final NetworkManagerHandler networkManagerHandler, String path) {
        // For example, path "/terms" yields pagesURL followed by "/terms".
        NetworkManager.shared().mBaseUrl = String.format("%s%s", URLConfig.pagesURL, path);
        Log.d(TAG, NetworkManager.shared().mBaseUrl);
        NetworkManager.shared().get(Request.Method.GET, "", null, (Response.Listener<StringResponse>) networkManagerHandler::success, networkManagerHandler::failure);
    }
}
