/*
 * Gives each login constant a fixed lowercase name returned by getAnalyticsName; ENTRIES caches
 * the constants in declaration order for getEntries.
 */
package com.telnolia.tv.features.login.contract;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoginType {
    FB("facebook"),
    VK("vk"),
    GOOGLE("google");
    
    private static final EnumEntries<LoginType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String analyticsName;

    LoginType(String str) {
        this.analyticsName = str;
    }

    public static EnumEntries<LoginType> getEntries() {
        return ENTRIES;
    }

    public final String getAnalyticsName() {
        return this.analyticsName;
    }
}
