/*
 * Turns objects or JSON text into mutable string-keyed maps, using a Gson that has
 * MapDeserializerDoubleAsIntFix registered for that map type.
 */
package com.utils

import com.chat.api.domain.model.IntSerializable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object JsonEncoder {

    fun <T : IntSerializable> encodeObjectWithInts(objectToMap: T): MutableMap<String, Any> {
        val gson = Gson()
        // The object is serialized with default Gson first, so the map reflects its JSON form, not
        // its fields directly.
        val json = gson.toJson(objectToMap)
        val gson2 = GsonBuilder()
        gson2.registerTypeAdapter(
            object : TypeToken<MutableMap<String, Any>>() {}.type,
            MapDeserializerDoubleAsIntFix()
        )
        return gson2.create().fromJson(
            json,
            object : TypeToken<MutableMap<String, Any>>() {}.type
        )
    }
    fun encodeStringWithInts(stringToEncode: String): MutableMap<String, Any> {
        val gson2 = GsonBuilder()
        gson2.registerTypeAdapter(
            object : TypeToken<MutableMap<String, Any>>() {}.type,
            MapDeserializerDoubleAsIntFix()
        )
        // Malformed input makes Gson throw rather than return an empty map.
        return gson2.create().fromJson(
            stringToEncode,
            object : TypeToken<MutableMap<String, Any>>() {}.type
        )
    }

}
