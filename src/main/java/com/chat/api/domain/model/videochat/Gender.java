/*
 * Genders, each with an int code (Male 1, Female 2) read through getCode. getEntries exposes the
 * constants as a list built once from values().
 */
package com.chat.api.domain.model.videochat;

import unnamed.EnumEntriesFactory;
import unnamed.EnumEntryList;

public enum Gender {
    Male(1),
    Female(2);

    private static final EnumEntryList $ENTRIES = EnumEntriesFactory.create(values());
    private final int code;

    private Gender(int i) {
        this.code = i;
    }

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }
}
