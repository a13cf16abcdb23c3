/*
 * Holds an old and a new sort position as Long values.
 */
package com.chat.api.domain.model

data class SortPositionSwap(
        val old: Long,
        val new: Long
)
