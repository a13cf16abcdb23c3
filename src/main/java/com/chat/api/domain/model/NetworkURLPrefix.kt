package com.chat.api.domain.model

/** The web pages' names; the one enum is com.telbelia.socialNetwork.NetworkURLPrefix. */
typealias NetworkURLPrefix = com.telbelia.socialNetwork.NetworkURLPrefix
