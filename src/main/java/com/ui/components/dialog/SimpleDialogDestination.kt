/*
 * Serializable data for a simple dialog in which positiveButtonText is the only required field;
 * the rest have defaults, with id -1 and button color indices 0 and 1.
 */
package com.ui.components.dialog

import kotlinx.serialization.Serializable

@Serializable
data class SimpleDialogDestination(
    val id: Int = -1,
    val title: String? = null,
    val body: String? = null,
    val positiveButtonText: String,
    val positiveButtonColorIndex: Int = 0,
    val negativeButtonText: String? = null,
    val negativeButtonColorIndex: Int = 1,
    val dismissOnClickOutside: Boolean = true,
    val dismissOnBackPress: Boolean = true
)
