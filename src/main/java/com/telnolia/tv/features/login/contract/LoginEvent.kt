/*
 * Login screen Event outputs: open chat with a SocialSession, or open the user agreement.
 */
package com.telnolia.tv.features.login.contract

import com.chat.api.domain.model.SocialSession
import w1.Event

internal sealed interface LoginEvent : Event {

    data class OpenChatScreen(val session: SocialSession) : LoginEvent

    data object OpenUserAgreementScreen : LoginEvent
}
