package com.model.banModel;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts {@link BanModel} to/from JSON.
 */
public class Converter {
    private static ObjectWriter writer;
    private static ObjectReader reader;

    /**
     * Constructs a {@link BanModel} from a given JSON string.
     *
     * @param jsonString String to construct the {@link BanModel} from.
     * @return {@link BanModel}; fields missing or unparsable in the JSON keep their defaults.
     */
    public static BanModel fromJsonString(String jsonString) {
        // Starts from defaults so that missing keys or malformed JSON still return a model, never
        // null.
        BanModel resp = new BanModel();
        try {
            // A value of the wrong type makes a getter throw, which skips every key after it. Keys
            // read before it keep their parsed values.
            JSONObject jsonObj = new JSONObject(jsonString);

            if (jsonObj.has("BanId")) {
                resp.setBanID(jsonObj.getLong("BanId"));
            }
            if (jsonObj.has("Country")) {
                resp.setCountry(jsonObj.getString("Country"));
            }
            if (jsonObj.has("Reason")) {
                resp.setReason(jsonObj.getLong("Reason"));
            }
            if (jsonObj.has("Quote")) {
                resp.setQuote(jsonObj.getString("Quote"));
            }
            if (jsonObj.has("ExpiresAt")) {
                resp.setExpiresAt(jsonObj.getString("ExpiresAt"));
            }
            if (jsonObj.has("Duration")) {
                resp.setDuration(jsonObj.getLong("Duration"));
            }
            if (jsonObj.has("BanId")) {
                resp.setBanID(jsonObj.getLong("BanId"));
            }
            if (jsonObj.has("Picture")) {
                resp.setPicture(jsonObj.getString("Picture"));
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and the partly filled model is still returned.
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Serializes a {@link BanModel} to JSON string.
     *
     * @param resp {@link BanModel} to serialize.
     * @return Serialized JSON.
     * @throws JsonProcessingException If an error occurs in serialization.
     */
    public static String toJsonString(BanModel resp) throws JsonProcessingException {
        // Keys come from the annotated getters, so they match the ones fromJsonString reads. The
        // public fields sexModel and isLargeScreen are written too.
        return getObjectWriter().writeValueAsString(resp);
    }

    /**
     * Reader and writer come from one mapper and are built together on first use.
     */
    private static void instantiateMapper() {
        final ObjectMapper mapper = new ObjectMapper();
        reader = mapper.reader(BanModel.class);
        writer = mapper.writerFor(BanModel.class);
    }

    private static ObjectReader getObjectReader() {
        if (reader == null) {
            instantiateMapper();
        }
        return reader;
    }

    private static ObjectWriter getObjectWriter() {
        if (writer == null) {
            instantiateMapper();
        }
        return writer;
    }
}
