package com.telnolia.tv.core.config;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class TestValues {
   public static final int $stable = 0;
   /**
    * A fixed ISO-8601 timestamp with a UTC offset, kept as a plain string and not parsed in this
    * class.
    */
   private final String expitedVipTime = "2022-02-02T18:25:00.000+02:00";

   public final String getExpitedVipTime() {
      return this.expitedVipTime;
   }
}
