/*
 * Video device positions with int codes Unspecified 0, Back 1, Front 2. The codes equal the
 * ordinals here, and getEntries returns the constants as a list.
 */
package com.chat.api.domain.model.videochat;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum VideoDevicePosition {
    Unspecified(0),
    Back(1),
    Front(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int code;

    private VideoDevicePosition(int i) {
        this.code = i;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }
}
