package cube

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ui.cube.PageScroller
import com.ui.fragments.CubeLayout
import telnolia.tv.R

/**
 * Follows the cube's pages. While it scrolls, the remote pages follow it and the keyboard hides;
 * when it settles on another page, the cube moves to the next partner (pages 1 and 2) or back to
 * the start (page 0). pageIndices holds the page last scrolled to, the
 * page last handled, and 2 while a drag is under way; dragPairId the dialog's pair when the last drag began.
 */
class CubePageChangeListener(private val cube: CubeLayout) : ViewPager.OnPageChangeListener {
    private var dragPairId = 0L

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        cube.pageIndices[0] = position
        cube.hideKeyboard()
        val remote = cube.mainView.findViewById<PageScroller>(R.id.remotePageScroller)
        val scrollX = if (cube.cube.isSpeedUpEnabled) cube.cube.scrollX / 2 else cube.cube.scrollX
        remote.scrollTo(scrollX, 0)
        remote.transfrom()
        cube.cubeFragmentInterface?.onPageScrolled()
        // Between pages the chat list goes back to the start page, once per drag.
        if (positionOffset % 1 != 0f && cube.chatListView.tag != 0) {
            cube.moveChatListToPage(0)
        }
    }

    override fun onPageSelected(position: Int) {
        if (position == 0 && cube.cube.scrollX == 0) onScrollStopped()
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_DRAGGING -> {
                cube.pageIndices[2] = 2
                dragPairId = cube.messagingState.pairId
                cube.moveChatListToPage(0)
            }
            // A settling scroll can't be interrupted; onScrollStopped enables paging again.
            ViewPager.SCROLL_STATE_SETTLING -> cube.cube.isPagingEnabled = false
            ViewPager.SCROLL_STATE_IDLE -> onScrollStopped()
        }
    }

    private fun onScrollStopped() {
        val page = cube.pageIndices[0]
        cube.cube.isPagingEnabled = true
        cube.cube.scrollDurationFactor = cube.scrollDurationFactor
        cube.mainView.findViewById<PageScroller>(R.id.remotePageScroller).scrollDurationFactor =
            cube.scrollDurationFactor
        cube.moveChatListToPage(page)
        if (page == cube.pageIndices[1]) {
            cube.cubeFragmentInterface?.onCurrentPageScrollStopAfterDragging(0)
            return
        }
        cube.pageIndices[2] = 1
        // startSearch turns the cube back to the dialog page, so the handled page is 1.
        cube.pageIndices[1] = if (page > 0) 1 else 0
        if (page > 0) {
            // the dialog of the swipe ends, so that startSearch asks for the next partner; one paired during the turn stays
            if (cube.messagingState.pairId == dragPairId) cube.messagingState.isBGD = false
            cube.searchPending = true
            cube.startSearch()
            cube.pageIndices[0] = 1
        } else {
            cube.resetForNewStream()
        }
    }
}
