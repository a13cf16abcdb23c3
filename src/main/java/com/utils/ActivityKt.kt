/*
 * Context and activity helpers: they find the hosting activity through a chain of wrappers, turn
 * on edge-to-edge with transparent dark system bars, and read or switch the app locale across API
 * levels.
 */
package com.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

fun Context.findActivity(): ComponentActivity? {
    var context = this
    // Unwraps baseContext step by step; the loop returns null once it reaches a context that is
    // not a ContextWrapper without having met a ComponentActivity.
    while (context is ContextWrapper) {
        if (context is ComponentActivity) return context
        context = context.baseContext
    }
    return null
}

fun ComponentActivity.enableAppEdgeToEdge() {
    enableEdgeToEdge(
        statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
    )
}

fun Context.currentSystemLocale(): Locale =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From API 24 the configuration holds a ranked locale list, and index 0 is the primary
        // one.
        resources.configuration.locales[0]
    } else {
        @Suppress("DEPRECATION")
        resources.configuration.locale
    }

fun Context.updateLocale(locale: Locale): Configuration {
    // Sets the JVM default and a copy of the configuration; assigning both setLocale and the
    // deprecated locale field covers old and new readers before the resources are updated in
    // place.
    Locale.setDefault(locale)
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    configuration.locale = locale
    resources.updateConfiguration(configuration, resources.displayMetrics)
    return configuration
}
