/*
 * Converts a user relationship between API and domain models in both directions, copying its id
 * and position unchanged with no defaults for missing values.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.UserRelationship;

public final class UserRelationshipApiModelKt {
    public static final UserRelationshipApiModel toApiModel(UserRelationship relationship) {
        return new UserRelationshipApiModel(relationship.getId(), relationship.getPosition());
    }

    public static final UserRelationship toDomainModel(UserRelationshipApiModel model) {
        return new UserRelationship(model.getId(), model.getPosition());
    }
}
