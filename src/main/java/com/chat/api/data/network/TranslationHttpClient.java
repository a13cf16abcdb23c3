/*
 * Holds one process-wide HTTP client for translation traffic and a factory for such clients.
 * getShared returns whatever the lazy delegate produces on first access and the same object
 * afterwards. sharedClient builds a new client on every call, with proxy choice going through
 * GuardedProxySelector and a UserAgentInterceptor added to its interceptors.
 */
package com.chat.api.data.network;

import com.chat.api.data.network.client.GuardedProxySelector;
import com.chat.api.data.network.client.UserAgentInterceptor;

import unnamed.HttpClient;
import unnamed.HttpClientBuilder;
import unnamed.LazyValue;
import unnamed.LazyValueImpl;
import unnamed.NoCaptureLambdas;

public final class TranslationHttpClient {
   public static final TranslationHttpClient INSTANCE;
   /**
    * Computed on the first getShared call rather than at class load; later calls return the same
    * value.
    */
   private static final LazyValue sharedDelegate;

   static {
      TranslationHttpClient translationHttpClient = new TranslationHttpClient();
      INSTANCE = translationHttpClient;
      sharedDelegate = new LazyValueImpl(new NoCaptureLambdas((byte)29));
   }

   private TranslationHttpClient() {
   }

   public final HttpClient getShared() {
      return (HttpClient)sharedDelegate.getValue();
   }

   public static final HttpClient sharedClient() {
      HttpClientBuilder builder = new HttpClientBuilder();
      builder.setProxySelector(GuardedProxySelector.INSTANCE);
      UserAgentInterceptor interceptor = new UserAgentInterceptor();
      builder.interceptors.add(interceptor);
      return new HttpClient(builder);
   }
}
