package screen

import android.app.Activity
import androidx.activity.OnBackPressedCallback

/** Back on the main screen keeps the chat: the task goes to the background instead of finishing. */
class VideoChatBackPressedCallback(private val activity: Activity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.moveTaskToBack(true)
    }
}
