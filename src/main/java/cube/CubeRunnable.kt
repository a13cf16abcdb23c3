package cube

import com.ui.fragments.CubeLayout

/**
 * Work the cube posts to the UI thread: 0 connects the users that waited for the connected
 * state, 1 scrolls the chat to its newest message once the list is laid out again.
 */
class CubeRunnable(private val cube: CubeLayout, private val action: Int) : Runnable {
    override fun run() {
        if (action == 0) {
            cube.pendingUsers.clear()
            cube.updateStreamSequence(true)
        } else {
            cube.scrollChatToBottom()
        }
    }
}
