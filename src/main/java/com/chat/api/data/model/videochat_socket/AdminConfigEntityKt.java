/*
 * Copies the admin configuration received over the video chat socket into the domain AdminConfig:
 * its ID, ICE transport policy and TURN address.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.AdminConfig;

public final class AdminConfigEntityKt {
    public static final AdminConfig toDomainModel(AdminConfigEntity adminConfig) {
        return new AdminConfig(
                adminConfig.getId(),
                adminConfig.getIceTransportPolicy(),
                adminConfig.getTurnAddress()
        );
    }
}
