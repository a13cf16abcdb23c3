/*
 * Socket connection states carrying no data, listed Disconnected, Connecting, Connected, LoggedIn,
 * and exposed as a list by getEntries.
 */
package com.chat.api.domain.model.videochat;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum SocketConnectionState {
    Disconnected,
    Connecting,
    Connected,
    LoggedIn;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
