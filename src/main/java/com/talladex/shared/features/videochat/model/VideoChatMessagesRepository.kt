/*
 * Turns raw interlocutor text into ChatMessage.Other values and publishes them through a buffered
 * channel exposed as a flow. Each message is split into text and translation, classified with
 * getContentType and tagged with the interlocutor's current country.
 */
package com.talladex.shared.features.videochat.model

import com.lanritia.VideoChatInteractor
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

@Singleton
class VideoChatMessagesRepository @Inject constructor(
    private val videoChatInteractor: VideoChatInteractor,
) {
    private val interlocutorMessageChannel: Channel<ChatMessage.Other> =
        Channel(Channel.BUFFERED)
    val interlocutorMessageFlow: Flow<ChatMessage.Other> =
        interlocutorMessageChannel.receiveAsFlow()

    fun onInterlocutorMessageReceived(messageText: String) {
        val textLines = messageText.split("\n")
        val message = textLines[0]
        // "Hi\nHola\nx" gives message "Hi" and translation "Hola". Lines after the second are
        // dropped, and text without a newline gives a null translation.
        val translation: String? = textLines.getOrNull(1)
        val contentType = getContentType(textLines[0])
        val country = videoChatInteractor.interlocutor.country

        // trySend never suspends, so a message sent while the buffer is full is lost.
        interlocutorMessageChannel.trySend(
            ChatMessage.Other(
                message = message,
                translation = translation,
                country = country,
                type = contentType,
            ),
        )
    }
}
