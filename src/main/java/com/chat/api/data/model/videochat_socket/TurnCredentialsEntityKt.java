/*
 * Converts a TURN credentials entity into the domain model, carrying over its user and password.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.TurnCredentials;

public final class TurnCredentialsEntityKt {
   public static final TurnCredentials toDomainModel(TurnCredentialsEntity entity) {
      return new TurnCredentials(entity.getUser(), entity.getPassword());
   }
}
