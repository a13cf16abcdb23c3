/*
 * Three rating choices, each carrying a fixed int code from 0 to 2 read through getValue;
 * getEntries returns the entry list built once from values() in declaration order.
 */
package com.services;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum RatingState {
    
    StopAndNext(0),
    
    StopOnly(1),
    
    NextOnly(2);
    
    private static final EnumEntries<RatingState> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;
    
    RatingState(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return value;
    }
    
    public static EnumEntries<RatingState> getEntries() {
        return $ENTRIES;
    }
}
