package com.model.messages;

import com.bumptech.glide.d;

import u2.a_2;

public enum UpdateType {

    ALL,
    REMOVE,
    INSERT,
    CHANGE,
    CHANGE_AND_SELECT_FIRST,
    NONE;

    /**
     * Built once from values(), so it follows declaration order.
     */
    private static final a_2 $ENTRIES = d.h(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
