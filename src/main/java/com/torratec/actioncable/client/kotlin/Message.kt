package com.torratec.actioncable.client.kotlin

import actioncable.MessageType
import com.google.gson.annotations.SerializedName

/**
 * body is read from the JSON key "message". type stays private and is exposed only through
 * messageType.
 */
data class Message(
    private val type: String?,
    val identifier: String?,
    @SerializedName("message") val body: Any?
) {
    // A missing type means a plain message; an unrecognised type throws NoSuchElementException.
    val messageType: MessageType
        get() = type?.let { t -> MessageType.values().first { it.value == t } }
            ?: MessageType.MESSAGE

    companion object
}
