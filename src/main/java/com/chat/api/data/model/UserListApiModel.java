/*
 * Wraps the list of users from the API; the field is tagged with the name users.
 */
package com.chat.api.data.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class UserListApiModel {
    @SerializedName("users")
    private final List<SocialNetworkUserApiModel> users;

    public UserListApiModel(List<SocialNetworkUserApiModel> users) {
        this.users = users;
    }

    public final List<SocialNetworkUserApiModel> getUsers() {
        return this.users;
    }
}
