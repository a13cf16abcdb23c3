package com.services;

import com.bumptech.glide.d;

import enums.EntryList;

public enum RatingState {
    
    StopAndNext(0),
    
    StopOnly(1),
    
    NextOnly(2);
    
    private static final EntryList $ENTRIES = d.h(values());
    private final int value;
    
    RatingState(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return value;
    }
    
    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
