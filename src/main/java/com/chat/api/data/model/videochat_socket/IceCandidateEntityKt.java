/*
 * Converts ICE candidates between socket entities and domain objects in both directions, copying
 * the media ID, m-line index and candidate string in the same order, so each converter undoes the
 * other.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.IceCandidateData;

public final class IceCandidateEntityKt {

    public static final IceCandidateData toDomainModel(IceCandidateEntity iceCandidateEntity) {
        return new IceCandidateData(
                iceCandidateEntity.getSdpMid(),
                iceCandidateEntity.getSdpMLineIndex(),
                iceCandidateEntity.getCandidate()
        );
    }

    public static final IceCandidateEntity toEntity(IceCandidateData iceCandidate) {
        return new IceCandidateEntity(
                iceCandidate.getSdpMid(),
                iceCandidate.getSdpMLineIndex(),
                iceCandidate.getCandidate()
        );
    }
}
