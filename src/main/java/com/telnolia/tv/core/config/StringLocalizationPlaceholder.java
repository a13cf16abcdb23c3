/*
 * Tokens to look for inside localized strings, plus numeric fallbacks. The count uses two
 * spellings, "{{N}}" and "[[C]]", and the price uses "{{price}}". For example, replacing
 * "{{price}}" in "Only {{price}}" with the fallback 9.99 gives "Only 9.99". The fallbacks are 30
 * for two benefit counts and 7 trial days.
 */
package com.telnolia.tv.core.config;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class StringLocalizationPlaceholder {
   public static final int $stable = 0;
   private final String count = "{{N}}";
   private final String count2 = "[[C]]";
   private final String price = "{{price}}";
   private final int defaultPlaceholderForFollowBenefitCount = 30;
   private final int defaultPlaceholderForMessageBenefitCount = 30;
   private final int defaultTrialDayCount = 7;
   private final double defaultPrice = 9.99;

   public final String getCount() {
      return this.count;
   }

   public final String getCount2() {
      return this.count2;
   }

   public final int getDefaultPlaceholderForFollowBenefitCount() {
      return this.defaultPlaceholderForFollowBenefitCount;
   }

   public final int getDefaultPlaceholderForMessageBenefitCount() {
      return this.defaultPlaceholderForMessageBenefitCount;
   }

   public final double getDefaultPrice() {
      return this.defaultPrice;
   }

   public final int getDefaultTrialDayCount() {
      return this.defaultTrialDayCount;
   }

   public final String getPrice() {
      return this.price;
   }
}
