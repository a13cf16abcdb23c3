/*
 * Points a request at the configured social URL, but only on the first request after that setting
 * changes. oldhost remembers the last value seen. When getSocialUrl differs from it, the value is
 * parsed and, if valid, replaces the request's whole URL. Later requests with the same setting
 * pass through unchanged.
 */
package com.chat.api.data.network.client;

import com.chat.api.data.model.NetworkConfig;
import com.chat.api.domain.repository.NetworkRepository;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;


public final class SocialUrlInterceptor implements Interceptor {
   /**
    * Last social URL seen; a request is rewritten only when the current setting differs from it.
    */
   private String oldhost = "";

   @Override
   public Response intercept(Chain chain) throws IOException {
      Chain ic = chain;
      Request request = ic.request();
      NetworkRepository.Companion companion = NetworkRepository.Companion;
      String host = ((NetworkConfig)companion.getNetworkConfig().getValue()).getSocialUrl();
      if (!Intrinsics.areEqual(this.oldhost, host)) {
         HttpUrl url = null;
         try {
            // With no base URL, the setting must be an absolute URL; anything else throws
            // IllegalArgumentException.
            url = HttpUrl.get(host);
         } catch (IllegalArgumentException e) {
            // not a valid URL: the request keeps its own
         }
         if (url != null) {
            Request.Builder requestBuilder = request.newBuilder();
            // Replaces the entire URL, including path and query, not just the host.
            requestBuilder.url(url);
            request = requestBuilder.build();
         }
      }

      // Updated even when parsing failed, so an invalid setting is tried once and not on every
      // request.
      this.oldhost = host;
      return ic.proceed(request);
   }
}
