/*
 * Lists six kinds of update, from ALL to NONE; getEntries returns them as a list built once from
 * values(), in declaration order.
 */
package com.model.messages;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UpdateType {

    ALL,
    REMOVE,
    INSERT,
    CHANGE,
    CHANGE_AND_SELECT_FIRST,
    NONE;

    private static final EnumEntries<UpdateType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UpdateType> getEntries() {
        return $ENTRIES;
    }
}
