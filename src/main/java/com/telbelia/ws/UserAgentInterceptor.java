package com.telbelia.ws;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Sends the app's socket header as the User-Agent of each request. */
public class UserAgentInterceptor implements Interceptor {
    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
