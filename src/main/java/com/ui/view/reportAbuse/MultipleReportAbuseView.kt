/*
 * A black panel that lists reported users from a shared store horizontally, with report, cancel
 * and block buttons. Construction binds the views, gives each button its own
 * ReportAbuseClickListener, builds the adapter over the store's reportedUsers list and registers
 * an observer on the store. Attaching applies window insets to two margins. Becoming visible
 * reloads the store and shows the first user's bitmap, and hideWithAnimation fades the panel out
 * or hides it at once.
 */
package com.ui.view.reportAbuse

import telnolia.tv.R
import actions.UserActionHandler

import windowinsets.InsetsSource
import windowinsets.ReportInsets

import corners.RoundedCornerUtils

import animations.EndActionRunnable

import reportstore.ReportedUserStoreHolder

import abusereport.ReportAbuseClickListener
import abusereport.ReportedUsersObserver

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.model.uimodels.ReportedUserModel
import com.ui.WrapContentLinearLayoutManager
import com.ui.buttons.BorderedButtonLayout
import com.utils.roundToPx
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import adapters.ReportedUserAdapter

class MultipleReportAbuseView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var reportAbuseInterface: ReportAbuseInterface? = null
    var reportedUser: ReportedUserModel? = null

    lateinit var reportButton: BorderedButtonLayout
    lateinit var cancelButton: BorderedButtonLayout

    lateinit var blockButton: BorderedButtonLayout

    lateinit var bottomButtonContainer: LinearLayout
    lateinit var reportAbuseImageView: ImageView
    lateinit var reportAbuseTextView: TextView

    lateinit var subtitleView: TextView
    lateinit var innerLayout: FrameLayout
    lateinit var recyclerView: RecyclerView
    val adapter: ReportedUserAdapter

    /**
     * In this file only hideWithAnimation writes show, setting it to false; isReportShown is its
     * read-only view.
     */
    var show = false
    val isReportShown: Boolean get() = show

    init {
        View.inflate(context, R.layout.report_abuse_layout, this)

        setBackgroundColor(Color.BLACK)

        reportButton = findViewById(R.id.report_button)
        cancelButton = findViewById(R.id.cancel_button)
        blockButton = findViewById(R.id.block_button)
        // The layout's Yes and No belong to the older ReportAbuseView, which binds them; this panel does not show them.
        findViewById<View>(R.id.yesAbuse).visibility = View.GONE
        findViewById<View>(R.id.noAbuse).visibility = View.GONE
        bottomButtonContainer = findViewById(R.id.button_container)
        reportAbuseImageView = findViewById(R.id.report_abuse_image_view)
        val frameLayout = findViewById<FrameLayout>(2131361960)
        innerLayout = findViewById(R.id.top_inner_layout_container)

        // The image view is disabled here; later only its bitmap changes, through setReportImage.
        reportAbuseImageView.setEnabled(false)
        reportAbuseTextView = findViewById(R.id.report_abuse_text_view_title)
        subtitleView = findViewById(R.id.report_abuse_top_text)
        recyclerView = findViewById(R.id.reported_users_recycler_view)

        reportButton.setOnClickListener(ReportAbuseClickListener(this, 0));
        cancelButton.setOnClickListener(ReportAbuseClickListener(this, 1));
        blockButton.setOnClickListener(ReportAbuseClickListener(this, 2));
        reportButton.setClickable(true)
        cancelButton.setClickable(true)
        setClickable(true)
        // The same reportedUsers list feeds both the adapter and the observer, and assigning the
        // observer replaces any listener the store held before.
        val reportStore = ReportedUserStoreHolder.store
        val reportedUsers = reportStore.reportedUsers
        recyclerView.setHasFixedSize(true)
        // Horizontal and not reversed, so index 0, the scroll target in setVisibility, sits at the
        // start.
        val recyclerViewLayoutManager = WrapContentLinearLayoutManager(getContext(),
            LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setLayoutManager(recyclerViewLayoutManager)
        adapter = ReportedUserAdapter(reportedUsers, UserActionHandler(
            this, 4))
        recyclerView.setAdapter(adapter)
        val observer = ReportedUsersObserver(reportedUsers, this)
        reportStore.onReportedUsersChangedListener = observer
    }

    var job: Job? = null
    /**
     * With a lifecycle owner, repeatOnLifecycle reruns applyWindowInsets each time the owner
     * reaches STARTED; the job is kept so that detaching stops it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val v = findViewTreeLifecycleOwner()
        if (v != null) {
            job = v.lifecycleScope.launch {
                v.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    applyWindowInsets(InsetsSource.currentInsets())
                }
            }
        } else {
            // Without a lifecycle owner the current insets are applied once.
            applyWindowInsets(InsetsSource.currentInsets())
        }
    }

    override fun onDetachedFromWindow() {
        // Cancel before super and clear the field, so a later attach starts a fresh job.
        job?.cancel()
        job = null
        super.onDetachedFromWindow()
    }

    fun applyWindowInsets(insets: ReportInsets) {
        // insets.padding is taken as dp and rounded to pixels.
        val padding = insets.padding.dp.roundToPx()
        // Display cutouts need API 28; missing root insets or no cutout count as 0.
        val safeInsetTop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
        } else 0

        val layoutParams =
            innerLayout.layoutParams as ViewGroup.MarginLayoutParams
        // The larger value wins: for example, padding 48px with a cutout of 80px gives 80.
        layoutParams.topMargin = Math.max(padding, safeInsetTop)
        // Reassigning layoutParams makes the view request a new layout with the changed margin.
        innerLayout.layoutParams = layoutParams

        // The rounded-corner radius needs API 31, else it is 0. With a 24px dimen and radius 41,
        // the landscape margin below is 24 + 41/2 = 44 by integer division, while portrait stays
        // 24.
        val rcRadius = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            rootWindowInsets?.let { RoundedCornerUtils.roundedCorner(it) }?.radius ?: 0
        } else 0
        // Half the rounded-corner radius is added to the bottom margin only outside portrait
        val smallBottomMargin = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            (resources.getDimensionPixelSize(R.dimen.bottomButtonContainerBottomMargin) + 0)
        } else {
            (resources.getDimensionPixelSize(R.dimen.bottomButtonContainerBottomMargin) + rcRadius / 2)
        }
        val layoutParams2 =
            bottomButtonContainer.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams2.bottomMargin = smallBottomMargin
        bottomButtonContainer.layoutParams = layoutParams2
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Reload the reported users each time the view is shown.
        if (visibility == View.VISIBLE) {
            val reportStore = ReportedUserStoreHolder.store
            // load runs before the list is read, so reportedUser is the first entry after
            // reloading; with an empty list, reportedUser and the image keep their earlier values.
            reportStore.load()
            if (reportStore.reportedUsers.isNotEmpty()) {
                reportedUser = reportStore.reportedUsers[0] as ReportedUserModel?
                reportedUser?.let { setReportImage(it.bitmap) }
            }
        }
        if(adapter != null) {
            // This runs on every visibility change, not only VISIBLE, and returns the list to its
            // first item.
            recyclerView.scrollToPosition(initialValue)
        }
    }

    fun hideWithAnimation(useAnimation: Boolean) {
        show = false
        // Alpha is reset to 1 so the fade starts from full opacity, even after an earlier hide
        // left it at 0.
        this.alpha = 1f
        if(useAnimation) {
            // The animated path fades for 70 ms, then sets GONE and runs EndActionRunnable(6); the
            // immediate path hides without that runnable. Both paths leave alpha at 0, so showing
            // the panel again needs alpha restored.
            animate()
                .alpha(0f)
                .setDuration(70L)
                .withEndAction {
                    this.visibility = View.GONE
                    EndActionRunnable(6).run()
                }
                .start()
        } else {
            this.visibility = View.GONE
            this.alpha = 0f
        }
    }

    fun setReportImage(bitmap: Bitmap?) {
        reportAbuseImageView.setImageBitmap(bitmap)
        // CENTER_CROP fills the image view while keeping the bitmap's aspect ratio, cropping
        // whatever overflows.
        reportAbuseImageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    companion object {
        const val initialValue = 0
    }
}
