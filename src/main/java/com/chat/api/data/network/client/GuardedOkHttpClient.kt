/*
 * Builds a new HTTP client on every call whose changes from the builder's defaults are proxy
 * choice through GuardedProxySelector and the given resolver (the app hands in DirectFirstDns).
 */
@file:JvmName("GuardedProxySelectorKt")
package com.chat.api.data.network.client

import okhttp3.Dns
import okhttp3.OkHttpClient

fun guardedOkHttpClient(dns: Dns = Dns.SYSTEM): OkHttpClient =
    OkHttpClient.Builder().proxySelector(GuardedProxySelector.INSTANCE).dns(dns).build()
