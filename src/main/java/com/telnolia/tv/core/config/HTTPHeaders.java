/*
 * HTTP header names and values used when building requests. They cover Content-Type, a timezone
 * offset header, an API key header, an origin id header and a trace id header. There are two
 * Content-Type values: plain JSON and JSON with an explicit UTF-8 charset.
 */
package com.telnolia.tv.core.config;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class HTTPHeaders {
   public static final int $stable = 0;
   private final String contentTypeKey = "Content-Type";
   private final String tzKey = "X-TZ-Offset";
   private final String xApiKey = "X-Api-Key";
   private final String xOriginIdKey = "X-Origin-id";
   private final String applicationJson = "application/json";
   private final String xTraceId = "X-Trace-Id";
   private final String applicationJsonWithUTF8 = "application/json; charset=utf-8";

   public final String getApplicationJson() {
      return this.applicationJson;
   }

   public final String getApplicationJsonWithUTF8() {
      return this.applicationJsonWithUTF8;
   }

   public final String getContentTypeKey() {
      return this.contentTypeKey;
   }

   public final String getTzKey() {
      return this.tzKey;
   }

   public final String getXApiKey() {
      return this.xApiKey;
   }

   public final String getXOriginIdKey() {
      return this.xOriginIdKey;
   }

   public final String getXTraceId() {
      return this.xTraceId;
   }
}
