/*
 * Converts dialog data between the socket entity and the domain model in both directions,
 * including its nested user and view-size objects. Entity to domain substitutes "en" for a missing
 * language, while the reverse copies it as is, so a round trip can turn null into "en". Nested
 * user and view objects are converted only when present.
 */
package com.chat.api.data.model.videochat_socket;

import com.chat.api.domain.model.videochat.DialogData;
import com.chat.api.domain.model.videochat.DialogUser;
import com.chat.api.domain.model.videochat.DialogView;

public final class DialogDataEntityKt {

    public static final DialogData toDomainModel(DialogDataEntity entity) {
        return new DialogData(
                entity.getTranslate(),
                entity.getLanguage() != null ? entity.getLanguage() : "en",
                entity.getPreview(),
                entity.getUser() != null ?
                        toDomainModel(entity.getUser()) :
                        null,
                entity.getExtmapAllowMixed(),
                entity.getQuality(),
                entity.getCodecs(),
                entity.getDecoders(),
                entity.getView() != null ?
                        new DialogView(
                                entity.getView().getWidth(),
                                entity.getView().getHeight()
                        ) :
                        null
        );
    }

    public static final DialogDataEntity toEntity(DialogData dialogData) {
        return new DialogDataEntity(
                dialogData.getTranslate(),
                dialogData.getLanguage(),
                dialogData.getPreview(),
                dialogData.getUser() != null ?
                        toEntity(dialogData.getUser()) :
                        null,
                dialogData.getExtmapAllowMixed(),
                dialogData.getQuality(),
                dialogData.getCodecs(),
                dialogData.getDecoders(),
                dialogData.getView() != null ?
                        new DialogViewEntity(
                                dialogData.getView().getWidth(),
                                dialogData.getView().getHeight()
                        ) :
                        null
        );
    }

    public static final DialogUserEntity toEntity(DialogUser dialogUser) {
        return new DialogUserEntity(
                dialogUser.getFirstName(),
                dialogUser.getAge(),
                dialogUser.getSex(),
                dialogUser.getCountry(),
                dialogUser.getCity()
        );
    }

    public static final DialogUser toDomainModel(DialogUserEntity dialogUser) {
        return new DialogUser(
                dialogUser.getFirstName(),
                dialogUser.getAge(),
                dialogUser.getSex(),
                dialogUser.getCountry(),
                dialogUser.getCity()
        );
    }
}
