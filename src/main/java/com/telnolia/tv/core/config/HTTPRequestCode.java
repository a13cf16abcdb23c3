/*
 * Numeric codes for request outcomes. 422 and 429 are standard HTTP statuses for unprocessable
 * content and too many requests. The values 1 and 601 lie outside the 100–599 HTTP status range,
 * so they cannot match a real server status.
 */
package com.telnolia.tv.core.config;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class HTTPRequestCode {
   public static final int $stable = 0;
   private final int unknownHostFailure = 1;
   private final int limitFailure = 429;
   private final int canceledLogin = 601;
   private final int unauthorized = 422;

   public final int getCanceledLogin() {
      return this.canceledLogin;
   }

   public final int getLimitFailure() {
      return this.limitFailure;
   }

   public final int getUnauthorized() {
      return this.unauthorized;
   }

   public final int getUnknownHostFailure() {
      return this.unknownHostFailure;
   }
}
