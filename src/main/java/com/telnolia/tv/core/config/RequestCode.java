/*
 * Request codes for activity results and permission prompts. Each value must stay distinct so a
 * returning result can be matched to the request that started it.
 */
package com.telnolia.tv.core.config;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class RequestCode {
   public static final int $stable = 0;
   private final int camera = 1122;
   private final int settings = 1124;
   private final int permissionCode = 1126;
   private final int permissionBluetoothCode = 1128;

   public final int getCamera() {
      return this.camera;
   }

   public final int getPermissionBluetoothCode() {
      return this.permissionBluetoothCode;
   }

   public final int getPermissionCode() {
      return this.permissionCode;
   }

   public final int getSettings() {
      return this.settings;
   }
}
