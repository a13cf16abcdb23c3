package com.user;

import com.model.commonModels.UserData;

import org.json.JSONObject;

public interface ReadLocalStorageHandler {

    public void result(UserData user, JSONObject userJson, int jsonFilesModified,
                       Boolean is_data, Boolean isFilesNotWritten
    );


}
