package cube

import android.view.View
import com.ui.fragments.CubeLayout
import status.ConnectionStatus

/**
 * The status line shown 4 s after a problem: 0 a connection error, shown while the error is
 * still flagged; 1 reconnecting, shown while the loading indicator still runs.
 */
class DelayedStatusRunnable(
    private val cube: CubeLayout,
    private val message: String,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) {
            if (ConnectionStatus.getInstance().isConnectionErrorShown) {
                cube.bottomStatusLayout.showMessage(message)
            }
        } else if (cube.progressBar.visibility == View.VISIBLE) {
            cube.bottomStatusLayout.showMessageWithInfinityTime(message)
        }
    }
}
