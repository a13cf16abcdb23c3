package tasks

import com.utils.ThreadUtils

/** Runs the main screen's work on the main thread: now when called there, else posted to it. */
object TaskRunner {
    fun run(task: () -> Unit) = ThreadUtils.runOnUiThread(task)
}
