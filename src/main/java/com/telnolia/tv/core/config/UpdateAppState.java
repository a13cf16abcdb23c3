/*
 * Int codes for when an app update is demanded. -1 means no update. 1 and 3 apply at a ban, with
 * or without a version check, and 2 applies at start while ignoring the version. Callers compare a
 * received code against these getters.
 */
package com.telnolia.tv.core.config;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class UpdateAppState {
   public static final int $stable = 0;
   private final int noUpdate = -1;
   private final int updateAtBanWithVersion = 1;
   private int updateAtStartWithVersion;
   private final int updateAtStartIgnoreVersion = 2;
   private final int updateAtBanIgnoreVersion = 3;

   public final int getNoUpdate() {
      return this.noUpdate;
   }

   public final int getUpdateAtBanIgnoreVersion() {
      return this.updateAtBanIgnoreVersion;
   }

   public final int getUpdateAtBanWithVersion() {
      return this.updateAtBanWithVersion;
   }

   public final int getUpdateAtStartIgnoreVersion() {
      return this.updateAtStartIgnoreVersion;
   }

   public final int getUpdateAtStartWithVersion() {
      return this.updateAtStartWithVersion;
   }
}
