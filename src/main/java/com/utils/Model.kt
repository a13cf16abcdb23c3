/*
 * A session counts as authorized whenever userId is anything but -1.
 */
package com.utils

import com.chat.api.domain.model.SocialSession

fun SocialSession.isAuthorized() = userId != -1L
