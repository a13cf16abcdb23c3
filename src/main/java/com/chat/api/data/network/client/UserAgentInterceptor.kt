package com.chat.api.data.network.client

import okhttp3.Interceptor
import okhttp3.Response

/** Sets the User-Agent header of every request. */
class UserAgentInterceptor @JvmOverloads constructor(
    private val userAgent: String = System.getProperty("http.agent") ?: "Android"
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
}
