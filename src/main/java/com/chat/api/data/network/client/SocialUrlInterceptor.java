/*
 * Points a request at the configured social URL, but only on the first request after that setting
 * changes. oldhost remembers the last value seen. When getSocialUrl differs from it, the value is
 * parsed and, if valid, replaces the request's whole URL. Later requests with the same setting
 * pass through unchanged.
 */
package com.chat.api.data.network.client;

import com.chat.api.data.model.NetworkConfig;
import com.chat.api.domain.repository.NetworkRepository;

import unnamed.Chain;
import unnamed.Checks;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.InterceptorChain;
import unnamed.RequestBuilder;
import unnamed.RequestInterceptor;
import unnamed.UrlBuilder;
import unnamed.WebUrl;

public final class SocialUrlInterceptor implements RequestInterceptor {
   /**
    * Last social URL seen; a request is rewritten only when the current setting differs from it.
    */
   private String oldhost = "";

   @Override
   public HttpResponse intercept(Chain chain) {
      InterceptorChain ic = (InterceptorChain)chain;
      HttpRequest request = (HttpRequest)ic.request;
      NetworkRepository.Companion companion = NetworkRepository.Companion;
      String host = ((NetworkConfig)companion.getNetworkConfig().getValue()).getSocialUrl();
      if (!Checks.areEqual(this.oldhost, host)) {
         WebUrl url = null;
         try {
            UrlBuilder urlBuilder = new UrlBuilder();
            // With no base URL, the setting must be an absolute URL; anything else throws
            // IllegalArgumentException.
            urlBuilder.parse(null, host);
            url = urlBuilder.build();
         } catch (IllegalArgumentException e) {
            // not a valid URL: the request keeps its own
         }
         if (url != null) {
            RequestBuilder requestBuilder = request.newBuilder();
            // Replaces the entire URL, including path and query, not just the host.
            requestBuilder.url = url;
            request = requestBuilder.build();
         }
      }

      // Updated even when parsing failed, so an invalid setting is tried once and not on every
      // request.
      this.oldhost = host;
      return ic.proceed(request);
   }
}
