/*
 * Genders, each with an int code (Male 1, Female 2) read through getCode. getEntries exposes the
 * constants as a list built once from values().
 */
package com.chat.api.domain.model.videochat;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum Gender {
    Male(1),
    Female(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int code;

    private Gender(int i) {
        this.code = i;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }
}
