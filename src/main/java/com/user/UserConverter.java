package com.user;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.model.commonModels.UserData;

import java.io.IOException;

/** Reads the stored user JSON into UserData through its Jackson annotations. */
public class UserConverter {
    private static final ObjectMapper mapper = new ObjectMapper();

    public static UserData fromJsonString(String json) throws IOException {
        return mapper.readValue(json, UserData.class);
    }
}
