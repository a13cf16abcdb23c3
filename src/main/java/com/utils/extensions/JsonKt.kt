/*
 * Reads JSONArray contents: the first element through an unchecked cast, or all elements copied
 * into an ArrayList.
 */
@file:JvmName("JsonKt")

package com.utils.extensions

import org.json.JSONArray

inline fun <reified T : Any> JSONArray.first(): T? {
        return if (length() > 0) {
                get(0) as T
        } else null
}


fun JSONArray.toArrayList(): ArrayList<Any> {
        val list = ArrayList<Any>()
        for (i in 0 until this.length()) {
                list.add(this.get(i))
        }
        return list
}
