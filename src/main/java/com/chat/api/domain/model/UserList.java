/*
 * Wraps a list of SocialNetworkUser values, rejecting a null list; the list is stored and returned
 * as given.
 */
package com.chat.api.domain.model;

import java.util.List;

public final class UserList {
    private final List<SocialNetworkUser> users;

    public UserList(List<SocialNetworkUser> users) {
        users.getClass();
        this.users = users;
    }

    public final List<SocialNetworkUser> getUsers() {
        return this.users;
    }
}
