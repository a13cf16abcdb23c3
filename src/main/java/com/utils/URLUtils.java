package com.utils;

import android.os.Build;

import java.net.URI;

/** Address helpers of the socket workers: the User-Agent header they send and the host of an address. */
public class URLUtils {

    /** The User-Agent the socket workers send; okHttp marks the OkHttp client's sockets. */
    public static String buildSocketHeader(boolean okHttp) {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + (okHttp ? "; okhttp" : "");
    }

    /** The host name of url, or url itself when it has none. */
    public static String getDomainFromUrl(String url) {
        try {
            String host = new URI(url).getHost();
            return host != null ? host : url;
        } catch (Exception e) {
            return url;
        }
    }
}
