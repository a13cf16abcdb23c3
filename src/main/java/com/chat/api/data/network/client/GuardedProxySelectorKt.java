/*
 * Builds a new HTTP client on every call whose only change from the builder's defaults is proxy
 * choice through GuardedProxySelector.
 */
package com.chat.api.data.network.client;

import unnamed.HttpClient;
import unnamed.HttpClientBuilder;

public final class GuardedProxySelectorKt {
   public static final HttpClient guardedOkHttpClient() {
      HttpClientBuilder builder = new HttpClientBuilder();
      builder.setProxySelector(GuardedProxySelector.INSTANCE);
      return new HttpClient(builder);
   }
}
