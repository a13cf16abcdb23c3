/*
 * Constants for country handling: a cap of three on a top-countries stack, the code "ZZ" for an
 * unknown country, the flag file name for the all-countries choice, and a "{flag}" token to be
 * replaced in text.
 */
package com.telnolia.tv.core.config;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class CountryData {
   public static final int $stable = 0;
   private final int maxTopCountriesStackCount = 3;
   private final String undefinedCountry = "ZZ";
   private final String allCountriesFilename = "flag_zz";
   private final String spannableCountryKey = "{flag}";

   public final String getAllCountriesFilename() {
      return this.allCountriesFilename;
   }

   public final int getMaxTopCountriesStackCount() {
      return this.maxTopCountriesStackCount;
   }

   public final String getSpannableCountryKey() {
      return this.spannableCountryKey;
   }

   public final String getUndefinedCountry() {
      return this.undefinedCountry;
   }
}
