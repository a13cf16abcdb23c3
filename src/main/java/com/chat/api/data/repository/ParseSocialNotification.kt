package com.chat.api.data.repository

import com.chat.api.data.model.social_socket.SocketBase
import com.chat.api.data.repository.SocialSocketRepositoryImpl.NotificationType
import com.chat.api.domain.model.SocialSocketNotification
import com.google.gson.Gson
import com.google.gson.JsonElement

/** A notifier payload by its action; anything else, or a malformed payload, is UnKnown. */
internal fun parseSocialNotification(gson: Gson, element: JsonElement): SocialSocketNotification = try {
    val type = NotificationType.getType(gson.fromJson(element, SocketBase::class.java).action)
    if (type == NotificationType.UNKNOWN) SocialSocketNotification.UnKnown(element.toString())
    else SocialSocketNotification.Received(SocialSocketNotification.Action.valueOf(type.name))
} catch (exception: Exception) {
    SocialSocketNotification.UnKnown(element.toString())
}
