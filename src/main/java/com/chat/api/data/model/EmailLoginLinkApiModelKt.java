/*
 * Converts the login link API model to its domain form, turning a missing resend delay into 0.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.EmailLoginLink;

public final class EmailLoginLinkApiModelKt {
    public static final EmailLoginLink toDomainModel(EmailLoginLinkApiModel model) {
        Integer resendAvailableIn = model.getResendAvailableIn();
        return new EmailLoginLink(resendAvailableIn != null ? resendAvailableIn.intValue() : 0);
    }
}
