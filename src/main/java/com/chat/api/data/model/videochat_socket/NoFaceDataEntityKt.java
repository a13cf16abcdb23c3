/*
 * Copies a no-face socket message into the domain NoFaceData: the no-face and no-selfie flags and
 * the Base64 picture string, unchanged.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.NoFaceData;

public final class NoFaceDataEntityKt {

    public static final NoFaceData toDomainModel(NoFaceDataEntity noFaceDataEntity) {
        return new NoFaceData(
                noFaceDataEntity.isNoFace(),
                noFaceDataEntity.isNoSelfie(),
                noFaceDataEntity.getNoFaceBase64Picture()
        );
    }
}
