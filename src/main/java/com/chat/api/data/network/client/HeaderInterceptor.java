/*
 * Adds an X-Origin-id header to every outgoing request, built from the current network
 * configuration as originId slash buildVersionCode; for example, origin 7 and version 120 give
 * "7/120". The request is copied with the header set, replacing any earlier value, and the copy is
 * passed on down the chain.
 */
package com.chat.api.data.network.client;

import com.chat.api.data.model.NetworkConfig;
import com.chat.api.domain.repository.NetworkRepository;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;


public final class HeaderInterceptor implements Interceptor {
   @Override
   public Response intercept(Chain chain) throws IOException {
      NetworkRepository.Companion companion = NetworkRepository.Companion;
      int originId = ((NetworkConfig)companion.getNetworkConfig().getValue()).getOriginId();
      int versionId = ((NetworkConfig)companion.getNetworkConfig().getValue()).getBuildVersionCode();
      Chain interceptorChain = chain;
      Request.Builder requestBuilder = interceptorChain.request().newBuilder();
      String originHeader = originId + "/" + versionId;
      requestBuilder.header("X-Origin-id", originHeader);
      return interceptorChain.proceed(requestBuilder.build());
   }
}
