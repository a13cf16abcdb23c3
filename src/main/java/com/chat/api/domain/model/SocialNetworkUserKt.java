/*
 * Treats two SocialNetworkUser values as the same user when their ids are equal, whatever their
 * other fields hold.
 */
package com.chat.api.domain.model;

public final class SocialNetworkUserKt {
    public static final boolean isSameUser(SocialNetworkUser $this$isSameUser, SocialNetworkUser other) {
        $this$isSameUser.getClass();
        other.getClass();
        return $this$isSameUser.getId() == other.getId();
    }
}
