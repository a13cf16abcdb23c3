package com.chat.api.domain.model.results

/** The sign-in step a SocialLoginError comes from. */
enum class ErrorSource { FACEBOOK, GOOGLE_IDENTITY, GOOGLE_CREDENTIAL_MANAGER }
