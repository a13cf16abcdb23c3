package com.services;

import com.bumptech.glide.d;

import enums.EntryList;

public enum VideochatUserType {
    
    Unknown(-1),
    
    Good(0),
    
    Normal(1),
    
    Bad(2);
    
    private static final EntryList $ENTRIES = d.h(values());
    private final int value;
    
    VideochatUserType(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return value;
    }
    
    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
