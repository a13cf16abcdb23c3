package com.telnolia.tv.features.login.contract;

import unnamed.EnumEntryList;
import unnamed.EnumEntryLists;

public enum LoginType {
    FB("facebook"),
    VK("vk"),
    GOOGLE("google");
    
    private static final EnumEntryList ENTRIES = EnumEntryLists.of(values());
    private final String analyticsName;

    LoginType(String str) {
        this.analyticsName = str;
    }

    public static EnumEntryList getEntries() {
        return ENTRIES;
    }

    public final String getAnalyticsName() {
        return this.analyticsName;
    }
}
