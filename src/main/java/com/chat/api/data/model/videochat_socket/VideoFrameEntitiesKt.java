/*
 * Converts a requested-video-frame entity into the domain model, copying its four request flags in
 * the same order they are read.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.RequestedVideoFrameData;

public final class VideoFrameEntitiesKt {
   public static final RequestedVideoFrameData toDomainModel(RequestedVideoFrameEntity entity) {
      return new RequestedVideoFrameData(entity.isReportedImageRequested(), entity.isFaceDataRequested(), entity.isMidfuckDataRequired(), entity.isRtcDataRequested());
   }
}
