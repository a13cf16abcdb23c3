/*
 * Holds the two in-app product ids, "unban" and "viplounge", and a set made from both. Callers can
 * query every product at once or test whether an id is known.
 */
package com.telnolia.tv.core.config;

import kotlin.collections.ArraysKt;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Set;

@StabilityInferred(parameters = 0)
public final class Billing {
   public static final int $stable = 8;
   private final String skuUnban = "unban";
   private final String skuVipLounge = "viplounge";
   private final Set<String> skuProductsSet;

   /**
    * Field initializers run before this body, so both SKU strings are already set when the array
    * is built. If the two ids were ever equal, the set would hold one entry.
    */
   public Billing() {
      String[] skus = new String[]{this.skuUnban, this.skuVipLounge};
      this.skuProductsSet = ArraysKt.toSet(skus);
   }

   public final Set<String> getSkuProductsSet() {
      return this.skuProductsSet;
   }

   public final String getSkuUnban() {
      return this.skuUnban;
   }

   public final String getSkuVipLounge() {
      return this.skuVipLounge;
   }
}
