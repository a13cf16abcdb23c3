/*
 * Holds one optional isPlanB flag whose default is null, which is distinct from true or false.
 */
package com.talladex.shared.features.videochat.model

data class TestOptions(var isPlanB: Boolean? = null)
