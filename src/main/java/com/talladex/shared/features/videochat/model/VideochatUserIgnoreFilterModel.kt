/*
 * Mutable holder of ignore-filter flags and an integer threshold; by default only
 * ignoreBadFilterEnabled is true.
 */
package com.talladex.shared.features.videochat.model

data class VideochatUserIgnoreFilterModel(
    var ignoreBadFilterEnabled: Boolean = true,
    var ignoreBadFilterActive: Boolean = false,
    var ignoreForFemaleMarked: Boolean = false,
    var ignoreForPayedUser: Boolean = false,
    var ignorePayedUserCountUnbanTracehold: Int = 0
)
