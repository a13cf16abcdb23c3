package com.user;

import com.model.commonModels.UserData;

import org.json.JSONObject;

/** The outcome of UserLocalStorage.writeDataToExtStorage. */
public interface WriteLocalStorageHandler {

    void result(UserData user, JSONObject userJson, int jsonFilesWritten,
                Boolean isJsonWritten, Boolean isFilesNotWritten);
}
