/*
 * Carries a video chat user's filter flags and user type, which defaults to
 * VideochatUserType.Unknown.
 */
package com.talladex.shared.features.videochat.model

import com.services.VideochatUserType

/**
 * markedAsSuspected and markedAsFemale are nullable, so they can hold null as well as true or
 * false.
 */
data class VideochatUserFilterTypeModel(
    var markedAsSuspected: Boolean? = false,
    var silenced: Boolean = false,
    var markedAsFemale: Boolean? = false,
    var userType: VideochatUserType = VideochatUserType.Unknown
)
