@file:JvmName("ContextKt")

package com.utils.extensions

import android.app.Activity
import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * Checks whether a context can be safely used by Glide for image loading.
 *
 * An activity context is only valid while it is neither destroyed nor finishing.
 */
fun Context.isValidGlideContext(): Boolean = when {
        // Only a direct Activity is checked; application contexts and wrappers around an activity
        // always count as valid.
        this is Activity -> !isDestroyed && !isFinishing
        else -> true
}

/**
 * Resolves the currently active app locale for the given context from its resource configuration.
 */
fun Context.resolvedLocale(): Locale = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                // The first entry of the locale list is the primary one.
                resources.configuration.locales[0]
        }
        else -> resources.configuration.locale
}
