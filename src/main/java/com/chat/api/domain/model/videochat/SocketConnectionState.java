/*
 * Socket connection states carrying no data, listed Disconnected, Connecting, Connected, LoggedIn,
 * and exposed as a list by getEntries.
 */
package com.chat.api.domain.model.videochat;

import unnamed.EnumEntriesFactory;
import unnamed.EnumEntryList;

public enum SocketConnectionState {
    Disconnected,
    Connecting,
    Connected,
    LoggedIn;

    private static final EnumEntryList $ENTRIES = EnumEntriesFactory.create(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
