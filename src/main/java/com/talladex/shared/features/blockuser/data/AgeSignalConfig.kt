/*
 * Holds age-signal settings, which are off by default with a threshold of 18.
 */
package com.talladex.shared.features.blockuser.data

data class AgeSignalConfig(
    val ageSignalEnable: Boolean = false,
    val ageSignalThreshold: Int = 18
)
