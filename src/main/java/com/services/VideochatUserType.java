/*
 * Classifies a videochat user as Unknown, Good, Normal or Bad, each with a fixed int code from -1
 * to 2 read through getValue; getEntries returns the list built once in declaration order.
 */
package com.services;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum VideochatUserType {
    
    Unknown(-1),
    
    Good(0),
    
    Normal(1),
    
    Bad(2);
    
    private static final EnumEntries<VideochatUserType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;
    
    VideochatUserType(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return value;
    }
    
    public static EnumEntries<VideochatUserType> getEntries() {
        return $ENTRIES;
    }
}
