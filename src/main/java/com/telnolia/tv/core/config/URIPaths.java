/*
 * Path suffixes to append to a base address: search, new photos, the video chat page, the root,
 * and an empty path. The video chat value "/#app" carries its part after "#" as a URL fragment,
 * which is not sent to the server.
 */
package com.telnolia.tv.core.config;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class URIPaths {
   public static final int $stable = 0;
   private final String searchUsers = "/search";
   private final String searchPhotos = "/new-photos";
   private final String videochat = "/#app";
   private final String main = "/";
   private final String empty = "";

   public final String getEmpty() {
      return this.empty;
   }

   public final String getMain() {
      return this.main;
   }

   public final String getSearchPhotos() {
      return this.searchPhotos;
   }

   public final String getSearchUsers() {
      return this.searchUsers;
   }

   public final String getVideochat() {
      return this.videochat;
   }
}
