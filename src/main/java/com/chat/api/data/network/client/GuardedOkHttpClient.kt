/*
 * Builds a new HTTP client on every call whose only change from the builder's defaults is proxy
 * choice through GuardedProxySelector.
 */
@file:JvmName("GuardedProxySelectorKt")
package com.chat.api.data.network.client

import okhttp3.OkHttpClient

fun guardedOkHttpClient(): OkHttpClient = OkHttpClient.Builder().proxySelector(GuardedProxySelector.INSTANCE).build()
