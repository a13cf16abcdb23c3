/*
 * Holds 1000, the standard WebSocket close code for a normal closure.
 */
package com.telnolia.tv.core.config;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class WebSocketRequestCode {
   public static final int $stable = 0;
   private final int webSocketNormalClose = 1000;

   public final int getWebSocketNormalClose() {
      return this.webSocketNormalClose;
   }
}
