/*
 * VPN status with int codes Unknown -1, Off 0 and On 1. The negative code keeps Unknown apart from
 * the two known states.
 */
package com.chat.api.domain.model.videochat;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum VpnStatus {
    Unknown(-1),
    Off(0),
    On(1);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int code;

    private VpnStatus(int i) {
        this.code = i;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }
}
