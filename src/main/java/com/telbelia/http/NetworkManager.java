/*
 * A process-wide Volley wrapper: shared() returns one lazily created instance, start builds its
 * request queue, and request turns a method, path, params and headers into a queued Request. Each
 * URL is mBaseUrl plus the path, so callers set mBaseUrl just before each call. Successful
 * responses reach the listener wrapped raw in a StringResponse; failures go to the error listener.
 */
package com.telbelia.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.telnolia.tv.core.config.URLConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetworkManager {
    private static volatile NetworkManager instance;
    protected RequestQueue mRequestQueue;
    protected String mBaseUrl = URLConfig.badWordsURL;
    protected Map<String, String> mDefaultHeaders = new HashMap<String, String>();

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even when
     * threads race.
     */
    public static NetworkManager shared() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }

        return instance;
    }

    /**
     * Must run before request, which adds to mRequestQueue directly.
     */
    public void start(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }

        return mRequestQueue;
    }

    protected String fullyQualifiedUrlForPath(String path) {
        if (mBaseUrl == null) {
            throw new IllegalStateException("BaseUrl not initialized");
        }

        return mBaseUrl + path;
    }

    /**
     * Builds a query string with each key and value UTF-8 URL-encoded, "?" before the first pair
     * and "&" between the rest; for example, {q: "a b"} gives "?q=a+b". Pair order follows the
     * map's iteration order.
     */
    private String flattenParams(Map<String, String> params) {
        StringBuilder p = null;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (p == null) {
                p = new StringBuilder();
                p.append("?");
            } else {
                p.append("&");
            }
            String strKey = null;
            try {
                strKey = URLEncoder.encode(entry.getKey(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String strVal = null;
            try {
                strVal = URLEncoder.encode(entry.getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            p.append(strKey + "=" + strVal);
        }

        return p.toString();
    }

    public Request request(int method, String path, final Map<String, String> params, final Map<String, String> headers, final Response.Listener listener, Response.ErrorListener errorListener) {
        // Only GET carries params in the URL; for other methods they reach Volley through
        // getParams, which encodes them as a form body.
        if (method == Request.Method.GET && params != null) {
            path += flattenParams(params);
        }

        Request request = new Request(method, fullyQualifiedUrlForPath(path), errorListener) {
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                StringResponse stringResponse = new StringResponse(response);
                return Response.success(stringResponse, getCacheEntry());
            }

            @Override
            protected void deliverResponse(Object response) {
                listener.onResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Merges headers in rising priority: Volley's base headers, then mDefaultHeaders,
                // then the per-call headers, so a key set per call wins.
                Map<String, String> headers1 = new HashMap<>();

                headers1.putAll(super.getHeaders());

                if (mDefaultHeaders != null) {
                    headers1.putAll(mDefaultHeaders);
                }

                if (headers != null) {
                    headers1.putAll(headers);
                }

                return headers1;
            }
        };

        mRequestQueue.add(request);

        return request;
    }

    public Request get(int method, String path, final Map<String, String> params, final Response.Listener listener, Response.ErrorListener errorListener) {
        return request(method, path, params, null, listener, errorListener);
    }
}
