/*
 * Context helpers: a non-Activity context always counts as valid, but an Activity counts only
 * while it is neither finishing nor destroyed.
 */
@file:JvmName("ContextKt")

package com.telnolia.tv.core.utils.extensions

import android.app.Activity
import android.content.Context
import android.os.Build
import java.util.Locale

fun Context.isValidGlideContext(): Boolean {
    if (this is Activity) {
        if (this.isDestroyed || this.isFinishing) return false
    }
    return true
}

fun Context.resolvedLocale(): Locale {
    // Android N added a locale list, and its first entry is used.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        resources.configuration.locales[0]
    } else {
        resources.configuration.locale
    }
}
