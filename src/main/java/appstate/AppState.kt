package appstate

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's run state that the main screen and the stream share: pending login and permission
 * work, whether the app is in the background, and whether the stream is blocked.
 */
@Singleton
class AppState @Inject constructor() {
    @Volatile
    var pendingLogin = false

    @Volatile
    var permissionsRequested = false

    @Volatile
    var pendingPermissionCheck = false

    @Volatile
    var inBackground = false

    val streamBlock = StreamBlock()

    /** While either is set, no local stream is made and the camera is not asked for. */
    class StreamBlock {
        @Volatile
        var isBanned = false

        @Volatile
        var isBlocked = false
    }
}
