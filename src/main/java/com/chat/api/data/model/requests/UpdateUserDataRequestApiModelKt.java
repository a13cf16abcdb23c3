/*
 * Flattens an UpdateUser domain object into the request Body for a profile update. It copies
 * sixteen values in constructor order and turns the optional domain Coordinates into a
 * CoordinatesApiModel.
 */
package com.chat.api.data.model.requests;

import com.chat.api.domain.model.Coordinates;
import com.chat.api.domain.model.UpdateUser;

public final class UpdateUserDataRequestApiModelKt {

    public static final UpdateUserDataRequestApiModel.Body toApiModel(UpdateUser updateUser) {
        // Read once into a local so the null check and the latitude and longitude reads use the
        // same value. With no coordinates set, the Body's last argument is null rather than an
        // empty CoordinatesApiModel.
        Coordinates coordinates = updateUser.getCoordinates();
        return new UpdateUserDataRequestApiModel.Body(
                updateUser.getAlias(),
                updateUser.getBirthDay(),
                updateUser.getBirthMonth(),
                updateUser.getBirthYear(),
                updateUser.getSex(),
                updateUser.getFirstName(),
                updateUser.getRelations(),
                updateUser.getCountry(),
                updateUser.getCity(),
                updateUser.getOsmId(),
                updateUser.getLanguage(),
                updateUser.getAbout(),
                updateUser.getCountryOverride(),
                updateUser.getAcceptsValidationErrors(),
                updateUser.getDeviceCountry(),
                coordinates != null ?
                        new CoordinatesApiModel(coordinates.getLatitude(), coordinates.getLongitude()) :
                        null
        );
    }
}
