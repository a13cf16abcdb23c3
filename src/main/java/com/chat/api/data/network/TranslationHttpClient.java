/*
 * Holds one process-wide HTTP client for translation traffic and a factory for such clients.
 * getShared returns whatever the lazy delegate produces on first access and the same object
 * afterwards. sharedClient builds a new client on every call, with proxy choice going through
 * GuardedProxySelector and a UserAgentInterceptor added to its interceptors.
 */
package com.chat.api.data.network;

import com.chat.api.data.network.client.GuardedProxySelector;
import com.chat.api.data.network.client.UserAgentInterceptor;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;


public final class TranslationHttpClient {
   public static final TranslationHttpClient INSTANCE;
   /**
    * Computed on the first getShared call rather than at class load; later calls return the same
    * value.
    */
   private static final Lazy<OkHttpClient> sharedDelegate;

   static {
      TranslationHttpClient translationHttpClient = new TranslationHttpClient();
      INSTANCE = translationHttpClient;
      sharedDelegate = LazyKt.lazy(TranslationHttpClient::sharedClient);
   }

   private TranslationHttpClient() {
   }

   public final OkHttpClient getShared() {
      return sharedDelegate.getValue();
   }

   public static final OkHttpClient sharedClient() {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.proxySelector(GuardedProxySelector.INSTANCE);
      UserAgentInterceptor interceptor = new UserAgentInterceptor();
      builder.addInterceptor(interceptor);
      return builder.build();
   }
}
