/*
 * Points every request at the host of the configured social URL, so that REST clients built
 * before the setting changed reach the current server. The setting is parsed and, if valid, its
 * scheme, host and port replace the request's; path and query stay.
 */
package com.chat.api.data.network.client;

import com.chat.api.data.model.NetworkConfig;
import com.chat.api.domain.repository.NetworkRepository;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;


public final class SocialUrlInterceptor implements Interceptor {
   @Override
   public Response intercept(Chain chain) throws IOException {
      Chain ic = chain;
      Request request = ic.request();
      NetworkRepository.Companion companion = NetworkRepository.Companion;
      String host = ((NetworkConfig)companion.getNetworkConfig().getValue()).getSocialUrl();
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
            requestBuilder.url(request.url().newBuilder().scheme(url.scheme()).host(url.host()).port(url.port()).build());
            request = requestBuilder.build();
         }
      return ic.proceed(request);
   }
}
