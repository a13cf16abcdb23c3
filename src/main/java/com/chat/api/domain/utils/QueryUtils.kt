/*
 * Converts objects through their Gson JSON form. serializeToMap round-trips an object into a map
 * of string field names to string values; convert and toDataClass read the JSON back as another
 * type.
 */
@file:JvmName("QueryUtilsKt")
package com.chat.api.domain.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <I, reified O> I.convert(): O = Gson().run { fromJson(toJson(this@convert), object : TypeToken<O>() {}.type) }

// Default Gson leaves out null fields, so they are absent from the map rather than mapped to null.
// Reading back as String values turns a JSON number into its text, so {"age":3} gives age mapped
// to "3".
fun <T> T.serializeToMap(): Map<String, String> =
    Gson().run { fromJson(toJson(this@serializeToMap), object : TypeToken<Map<String, String>>() {}.type) }

inline fun <reified T> Map<String, Any?>.toDataClass(): T = convert()
