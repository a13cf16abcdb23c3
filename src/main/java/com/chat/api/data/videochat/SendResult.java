/*
 * Three outcomes of a send; ENTRIES caches the constants in declaration order.
 */
package com.chat.api.data.videochat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SendResult {
    Sent,
    NoSocket,
    NoCipher;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
