/*
 * Adds an X-Origin-id header to every outgoing request, built from the current network
 * configuration as originId slash buildVersionCode; for example, origin 7 and version 120 give
 * "7/120". The request is copied with the header set, replacing any earlier value, and the copy is
 * passed on down the chain.
 */
package com.chat.api.data.network.client;

import com.chat.api.data.model.NetworkConfig;
import com.chat.api.domain.repository.NetworkRepository;

import unnamed.Chain;
import unnamed.HeadersBuilder;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.InterceptorChain;
import unnamed.RequestBuilder;
import unnamed.RequestInterceptor;

public final class HeaderInterceptor implements RequestInterceptor {
   @Override
   public HttpResponse intercept(Chain chain) {
      NetworkRepository.Companion companion = NetworkRepository.Companion;
      int originId = ((NetworkConfig)companion.getNetworkConfig().getValue()).getOriginId();
      int versionId = ((NetworkConfig)companion.getNetworkConfig().getValue()).getBuildVersionCode();
      InterceptorChain interceptorChain = (InterceptorChain)chain;
      RequestBuilder requestBuilder = ((HttpRequest)interceptorChain.request).newBuilder();
      String originHeader = originId + "/" + versionId;
      ((HeadersBuilder)requestBuilder.headers).set("X-Origin-id", originHeader);
      return interceptorChain.proceed(requestBuilder.build());
   }
}
