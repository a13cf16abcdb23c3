/*
 * Login failure kinds with int codes IdClash 4, NoSocialData 7 and BadHmac 5. The declaration
 * order differs from the code order, so the ordinal does not follow the code.
 */
package com.chat.api.domain.model.videochat;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum LoginFailure {
    IdClash(4),
    NoSocialData(7),
    BadHmac(5);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int code;

    private LoginFailure(int i) {
        this.code = i;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }
}
