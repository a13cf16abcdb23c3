/*
 * Turns a begin-dialog socket message into the domain BeginDialog. It mostly copies values, but
 * fills in a default country and combines the premium and VIP flags.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.BeginDialog;

public final class BeginDialogEntityKt {

    /**
     * A missing country becomes "ZZ". The premium value passed on is true when the entity is
     * premium or VIP, so a VIP-only entity counts as premium. The badge value is true only when
     * the entity is VIP and getDisplayVipBadge is true; for example, premium without VIP and
     * display true yields false.
     */
    public static final BeginDialog toDomainModel(BeginDialogEntity beginDialogEntity) {
        return new BeginDialog(
                beginDialogEntity.getPairId(),
                beginDialogEntity.getOriginalPairId(),
                beginDialogEntity.isMaster(),
                beginDialogEntity.getCountry() != null
                        ? beginDialogEntity.getCountry()
                        : "ZZ",
                beginDialogEntity.getGender(),
                beginDialogEntity.getBlackFrame(),
                beginDialogEntity.getDialogData(),
                beginDialogEntity.getTurnAddress(),
                beginDialogEntity.getCanReconnect(),
                beginDialogEntity.getBlockUserId(),
                beginDialogEntity.getIceBatchEnabled(),
                beginDialogEntity.getIceCompressionEnabled(),
                beginDialogEntity.isPremium() || beginDialogEntity.isVip(),
                beginDialogEntity.isVip() && beginDialogEntity.getDisplayVipBadge()
        );
    }
}
