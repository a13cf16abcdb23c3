/*
 * Converts session descriptions between socket entities and domain objects in both directions,
 * wrapping a has-stream flag around an optional SDP description. The nested description goes
 * through the SDP overloads at the bottom, which copy the SDP text and type.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.SDPDescription;
import com.chat.api.domain.model.videochat.SessionDescriptionData;

public final class SessionDescriptionEntityKt {

    public static final SessionDescriptionData toDomainModel(SessionDescriptionEntity sessionDescriptionEntity) {
        return new SessionDescriptionData(
                sessionDescriptionEntity.isHasStream(),
                sessionDescriptionEntity.getSdpDescription() != null ?
                        toDomainModel(sessionDescriptionEntity.getSdpDescription()) :
                        null
        );
    }

    public static final SessionDescriptionEntity toEntity(SessionDescriptionData sdpData) {
        return new SessionDescriptionEntity(
                sdpData.isHasStream(),
                sdpData.getSdpDescription() != null ?
                        toEntity(sdpData.getSdpDescription()) :
                        null
        );
    }

    public static final SDPDescription toDomainModel(SdpDescriptionEntity sdpDescriptionEntity) {
        return new SDPDescription(
                sdpDescriptionEntity.getSdp(),
                sdpDescriptionEntity.getType()
        );
    }

    public static final SdpDescriptionEntity toEntity(SDPDescription sdpDescription) {
        return new SdpDescriptionEntity(
                sdpDescription.getSdp(),
                sdpDescription.getType()
        );
    }
}
