/*
 * Maps a list of strings to the SocialURL entries whose domain equals each string. Input order is
 * kept, and strings that match no entry are dropped.
 */
package com.chat.api.domain.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SocialLoginApiKt {
    public static final List<SocialURL> toSocialURLList(List<String> $this$toSocialURLList) {
        $this$toSocialURLList.getClass();
        Iterable $this$mapNotNull$iv = $this$toSocialURLList;
        Collection destination$iv$iv = new ArrayList();
        for (Object element$iv$iv : $this$mapNotNull$iv) {
            Iterable $this$firstOrNull$iv = SocialURL.getEntries();
            Object obj = null;
            Iterator it2 = $this$firstOrNull$iv.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                Object element$iv = it2.next();
                SocialURL it3 = (SocialURL) element$iv;
                // Entries are scanned in declaration order and the first equal domain wins, so
                // each string gives at most one entry; a repeated string gives a repeated entry.
                if (Intrinsics.areEqual(it3.getDomain(), element$iv$iv)) {
                    obj = element$iv;
                    break;
                }
            }
            SocialURL it4 = (SocialURL) obj;
            // No match leaves obj null, so the result can be shorter: three strings with one
            // unknown give two entries.
            if (it4 != null) {
                destination$iv$iv.add(it4);
            }
        }
        return (List) destination$iv$iv;
    }
}
