package com.chat.api.domain.repository

import com.chat.api.domain.model.SocialSocketMessage
import com.chat.api.domain.model.SocialSocketNotification
import com.chat.api.domain.model.SocialSocketSettings
import kotlinx.coroutines.flow.Flow

/** The social socket's channels (messenger, notifier, settings) as typed events. */
interface SocialSocketRepository {
    fun subscribeMessenger(): Flow<SocialSocketMessage>
    fun subscribeNotifications(): Flow<SocialSocketNotification>
    fun subscribeSettings(): Flow<SocialSocketSettings>
}
