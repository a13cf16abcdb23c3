package com.model.session

/** The current user's social session: the session data the server sent last, null while logged out. */
class SessionUser {
    var data: SessionUserData? = null
}
