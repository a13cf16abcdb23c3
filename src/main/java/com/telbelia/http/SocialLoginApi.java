/*
 * Builds session requests on the shared NetworkManager: Facebook and VKontakte logins POST an
 * access token, and updateSession GETs the current session using a stored API key. Each call
 * writes the full URL into the shared mBaseUrl before calling request with an empty path, so those
 * two steps must stay in that order. Results and errors go back through the given handler.
 */
package com.telbelia.http;

import com.android.volley.VolleyError;

import java.util.HashMap;

import k.e.c;
import k.l.o1;

public class SocialLoginApi extends NetworkManager {

    /**
     * volatile lets the double-checked null test in shared() see a fully built instance.
     */
    private static volatile SocialLoginApi instance;
    private String TAG = SocialLoginApi.class.getSimpleName();

    public static SocialLoginApi shared() {
        if (instance == null) {
            synchronized (CommonApi.class) {
                if(instance == null) {
                    instance = new SocialLoginApi();
                }
            }
        }
        return instance;
    }

    public void loginWithFacebook(NetworkManagerHandler networkManagerHandler, String accessToken) {

        // With "fb" this gives c.f followed by "sessions/fb?v=4", so the version rides in the
        // query string.
        NetworkManager.shared().mBaseUrl = String.format("%ssessions/%s?v=4", c.f, "fb");

        final HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("originId", String.valueOf(3001));
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Origin-Id", String.valueOf(3001));
        // method 1: POST
        NetworkManager.shared().request(1, "", params, headers, networkManagerHandler::success, error -> {
            networkManagerHandler.failure(error);
        });
    }

    public void loginWithVkontakte(NetworkManagerHandler networkManagerHandler, String accessToken) {

        // Same endpoint shape as the Facebook login, differing only in the "vk" segment.
        NetworkManager.shared().mBaseUrl = String.format("%ssessions/%s?v=4", c.f, "vk");

        final HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("originId", String.valueOf(3001));
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Origin-Id", String.valueOf(3001));
        // method 1: POST
        NetworkManager.shared().request(1, "", params, headers, networkManagerHandler::success, error -> {
            networkManagerHandler.failure(error);
        });
    }

    public void updateSession(NetworkManagerHandler networkManagerHandler) {
        try {
            // If either value is null the method returns without calling the handler, so the
            // caller gets no callback at all.
            if (o1.a == null) return;
            String apiKey = o1.b;
            if (apiKey == null) return;
            final HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Api-Key", apiKey);
            final HashMap<String, String> params = new HashMap<>();
            params.put("v", "4");
            NetworkManager.shared().mBaseUrl = String.format("%ssessions/%s", c.f, "me");
            // method 0: GET
            NetworkManager.shared().request(0, "", params, headers, networkManagerHandler::success, networkManagerHandler::failure);
        }
        catch (Exception e) {
            // Any exception while building or sending the request is reported as a failure with an
            // empty VolleyError.
            networkManagerHandler.failure(new VolleyError());
        }
    }
}
