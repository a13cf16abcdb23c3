/*
 * Converts objects through their Gson JSON form. serializeToMap round-trips an object into a map
 * of string field names to string values. convert and toDataClass each serialize their input and
 * read the GsonDefaults settings, but neither returns a value, since both end by throwing.
 */
package com.chat.api.domain.utils;

import com.google.gson.Gson;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;

import unnamed.GsonDefaults;
import unnamed.NullSafeEquality;

public final class QueryUtilsKt {
    public static final <I, O> O convert(I input) {
        new Gson().toJson(input);
        GsonDefaults defaults = GsonDefaults.DEFAULT;
        int mapSetting = ConcurrentHashMap.g;
        Excluder excluder = defaults.excluder;
        HashMap instanceCreators = defaults.instanceCreators;
        new HashMap<>(instanceCreators);
        GsonDefaults.snapshot(defaults.factories);
        GsonDefaults.snapshot(defaults.hierarchyFactories);
        GsonDefaults.snapshot(defaults.reflectionFilters);
        // Every call ends in an exception here, from this call or from the throw after it.
        NullSafeEquality.throwUndefinedForReified();
        throw null;
    }

    public static final <T> Map<String, String> serializeToMap(T object) {
        // Default Gson leaves out null fields, so they are absent from the map rather than mapped
        // to null.
        String json = new Gson().toJson(object);
        // Reading back as String values turns a JSON number into its text, so {"age":3} gives age
        // mapped to "3". A field that serializes to an object or array cannot be read as a string,
        // and the call fails.
        return (Map) new Gson().fromJson(json, new TypeToken<Map<String, ? extends String>>() {}.getType());
    }

    public static final <T> T toDataClass(Map<String, ? extends Object> map) {
        // A null map throws NullPointerException before any JSON work starts.
        map.getClass();
        new Gson().toJson(map);
        GsonDefaults defaults = GsonDefaults.DEFAULT;
        int mapSetting = ConcurrentHashMap.g;
        Excluder excluder = defaults.excluder;
        HashMap instanceCreators = defaults.instanceCreators;
        new HashMap<>(instanceCreators);
        GsonDefaults.snapshot(defaults.factories);
        GsonDefaults.snapshot(defaults.hierarchyFactories);
        GsonDefaults.snapshot(defaults.reflectionFilters);
        // As in convert, this line or the throw after it always ends the call with an exception.
        NullSafeEquality.throwUndefinedForReified();
        throw null;
    }
}
