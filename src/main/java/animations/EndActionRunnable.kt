package animations

import logging.AppLogger

/** The end of a view's fade-out; the view was hidden before it started. */
class EndActionRunnable(private val kind: Int) : Runnable {
    override fun run() {
        AppLogger.instance.debug("fade out ended")
    }
}
