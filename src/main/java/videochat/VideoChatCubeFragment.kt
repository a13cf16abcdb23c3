package videochat

import android.view.View
import android.widget.AdapterView
import com.telnolia.tv.VideoChatActivity
import com.ui.fragments.CubeFragmentInterface

/**
 * The main screen as the cube's host. The cube starts and stops dialogs itself through
 * [activity] (CubeLayout.startSearch and resetForNewStream), so the paging calls need nothing
 * more here; the host switches the camera and hides the keyboard on a tap on a message.
 */
class VideoChatCubeFragment(val activity: VideoChatActivity) : CubeFragmentInterface {
    override fun onStop() {}
    override fun onNext() {}
    override fun showSearch() {}
    override fun onPageScrolled() {}
    override fun onCurrentPageScrollStopAfterDragging(pos: Int) {}
    override fun needImageForScrollView() {}
    override fun onFirstFrameRendered() {}

    override fun onMessageClicked(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.cubeLayout.hideKeyboard()
    }

    override fun swhowInput(show: Boolean?) {
        activity.cubeLayout.inputFieldWithButtons.visibility = if (show == true) View.VISIBLE else View.GONE
    }

    override fun switchCamera() {
        activity.callController?.switchCamera(SwitchCameraCallback(activity))
    }
}
