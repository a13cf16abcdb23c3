/*
 * Immutable holder for the single unban_disabled flag that LobbyBan.isUnbanDisabled reads. A
 * LobbyBan with no instance of this class is treated as allowing unban.
 */
package com.chat.videochat.core.ban;

import unnamed.DefaultArgsMarker;
import unnamed.JsonName;

public final class LobbyBanCustomData {
    @JsonName("unban_disabled")
    private final boolean unbanDisabled;

    public LobbyBanCustomData(boolean unbanDisabled) {
        this.unbanDisabled = unbanDisabled;
    }

    // Bit 0 of defaultsMask replaces unbanDisabled with its default value.
    public LobbyBanCustomData(boolean unbanDisabled, int defaultsMask, DefaultArgsMarker marker) {
        this((defaultsMask & 1) != 0 ? false : unbanDisabled);
    }

    public LobbyBanCustomData() {
        // Mask 1 forces the default, so a no-argument instance always has unbanDisabled set to
        // false.
        this(false, 1, (DefaultArgsMarker)null);
    }

    public final boolean getUnbanDisabled() {
        return this.unbanDisabled;
    }

    @Override
    public final String toString() {
        return "LobbyBanCustomData(unbanDisabled=" + this.unbanDisabled + ")";
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so this hash
        // agrees with equals on the one field.
        if (this.unbanDisabled) {
            return 1231;
        }
        return 1237;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LobbyBanCustomData)) {
            return false;
        } else {
            LobbyBanCustomData data = (LobbyBanCustomData)other;
            return this.unbanDisabled == data.unbanDisabled;
        }
    }
}
