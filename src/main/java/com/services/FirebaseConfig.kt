package com.services

/** The app's Remote Config, under the name the older callers use. */
typealias FirebaseConfig = com.telnolia.tv.core.config.FirebaseConfig
