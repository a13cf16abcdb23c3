package com.chat.api.data.network.client

import com.chat.api.data.model.NetworkConfig
import okhttp3.Dns
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the REST interfaces over the guarded client (with the given resolver) and the app's headers;
 * AppApi's requests follow the current social URL (SocialUrlInterceptor). A base address must
 * end with a slash; a blank one (config not set yet) is given a placeholder that no call reaches.
 */
object ApiClients {
    fun okHttpClient(dns: Dns = Dns.SYSTEM): OkHttpClient = guardedOkHttpClient(dns).newBuilder()
        .addInterceptor(HeaderInterceptor())
        .addInterceptor(UserAgentInterceptor())
        .build()

    fun <T> create(service: Class<T>, baseUrl: String, client: OkHttpClient = okHttpClient()): T =
        Retrofit.Builder()
            .baseUrl(baseUrl.ifBlank { "http://localhost/" }.let { if (it.endsWith("/")) it else "$it/" })
            .client(client)
            .addCallAdapterFactory(AppResultCallAdapterFactory())
            .addConverterFactory(PlainTextConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)

    fun appApi(config: NetworkConfig, dns: Dns = Dns.SYSTEM): AppApi = create(
        AppApi::class.java, config.socialUrl,
        okHttpClient(dns).newBuilder().addInterceptor(SocialUrlInterceptor()).build()
    )

    fun analyticsApi(config: NetworkConfig, dns: Dns = Dns.SYSTEM): AnalyticsApi =
        create(AnalyticsApi::class.java, config.analyticsUrl, okHttpClient(dns))
}
