/*
 * Parses JSON into the reified type T, turning any thrown Throwable, errors included, into null.
 */
package com.utils

import com.google.gson.reflect.TypeToken
import com.google.gson.Gson

inline fun <reified T> Gson.fromJsonSafe(value: String) : T? {
    return try {
        val type = object : TypeToken<T>() {}.type
        fromJson(value, type)
    } catch (omg: Throwable) {
        null
    }
}
