/*
 * Maps the JSON keys default and items to a tab name and a tab list, and both may be null.
 */
package com.talladex.shared.features.videochat.model

import com.google.gson.annotations.SerializedName

/**
 * Because items is an Array, the generated equals and hashCode use its identity, not its contents.
 */
data class TabBarPriorityModel(
    @SerializedName("default") val defaultTab: String? = null,
    @SerializedName("items") val items: Array<String>? = null
)
