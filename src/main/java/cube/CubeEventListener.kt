package cube

import android.animation.AnimatorListenerAdapter
import android.view.View
import com.ui.fragments.CubeLayout
import views.OnNoChildClickedRecyclerView

/**
 * Events the cube's parts report back: a tap on the chat list outside any message hides the
 * keyboard, a tap on a message goes to the cube's host, the logo animation runs to its end.
 */
class CubeEventListener(private val cube: CubeLayout) : AnimatorListenerAdapter(),
    OnNoChildClickedRecyclerView.OnNoChildClickListener {

    override fun onNoChildClicked() {
        cube.hideKeyboard()
    }

    fun onMessageClicked(view: View, position: Int) {
        val host = cube.cubeFragmentInterface
        if (host != null) {
            host.onMessageClicked(null, view, position, position.toLong())
        } else {
            cube.hideKeyboard()
        }
    }
}
