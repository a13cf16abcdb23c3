/*
 * Shows a profile form as a ViewPager2 with one page per ProfilePage entry, plus a confirm button,
 * and swiping between pages is turned off. The step field indexes pages and decides whether the
 * button is enabled. Assigning pages diffs the adapter's old list against the new one, then
 * rechecks the button. Clicks and page changes go to helper objects that are given this layout.
 */
package com.ui.view.completeProfileView

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.widget.ViewPager2
import com.facebook.internal.i_2
import com.ui.buttons.BorderedButtonLayout
import com.utils.FontContainer
import com.utils.PagerDiffUtil
import com.utils.extensions.reduceDragSensitivity
import telnolia.tv.R
import updateprofile.AdapterCallback
import updateprofile.PageChangeListener
import updateprofile.ProfilePage
import updateprofile.ProfilePagesAdapter
import updateprofile.UpdateProfileInterface

class UpdateProfileLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        const val FIRST_STEP = 0
    }

    var step = FIRST_STEP
    var oldStep = 0

    lateinit var viewPager: ViewPager2
    lateinit var adapter: ProfilePagesAdapter
    lateinit var confirmButton: BorderedButtonLayout
    var updateProfileInterface: UpdateProfileInterface? = null

    var selectedSex: String? = null
    var minAge: Int? = null

    /**
     * The setter acts only once the adapter exists, so the initial list reaches the adapter
     * through its constructor instead.
     */
    var pages = arrayListOf(ProfilePage.SEX)
        set(value) {
            field = value
            if (::adapter.isInitialized) {
                // The diff is taken against adapter.pages before that list is replaced below;
                // otherwise the old and new lists would match and no updates would be dispatched.
                val result = DiffUtil.calculateDiff(PagerDiffUtil(adapter.pages, value))
                adapter.pages = pages
                result.dispatchUpdatesTo(adapter)
                updateConfirmButton()
                // minAge becomes 18 whenever AGE is among the pages, and null otherwise.
                if (pages.contains(ProfilePage.AGE)) {
                    minAge = 18
                } else {
                    minAge = null
                }
            }
        }

    init {
        View.inflate(context, R.layout.update_profile_layout, null).also { view ->
            viewPager = view.findViewById(R.id.updateProfileViewPager)
            val updateProfileTitleTextView: TextView = view.findViewById(R.id.updateProfileTitleTextView)

            adapter = ProfilePagesAdapter(context, pages, AdapterCallback(this))
            viewPager.adapter = adapter
            viewPager.reduceDragSensitivity()
            confirmButton = view.findViewById(R.id.confirmButton)
            confirmButton.setupFontFamily(FontContainer.ptSansBold)
            confirmButton.isEnabled = true
            addView(view)
            // Drags no longer move the pager, so page changes come from code.
            viewPager.isUserInputEnabled = false
            viewPager.registerOnPageChangeCallback(PageChangeListener(this))
            confirmButton.setOnClickListener(i_2(this, 6))
        }
    }


    /**
     * A SEX page enables the button only once selectedSex is set, and any other page enables it.
     * With no pages, or with step past the end (for example step 1 with pages [SEX]), the button
     * keeps its previous state.
     */
    fun updateConfirmButton() {
        if ((pages.size) > 0) {
            if (step >= pages.size) return
            val currentPage = pages[step]
            val enabled: Boolean = when (currentPage) {
                ProfilePage.SEX -> {
                    selectedSex != null
                }
                else -> true
            }
            confirmButton.isEnabled = enabled
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val confirmButtonParams = confirmButton.layoutParams as ConstraintLayout.LayoutParams

        confirmButtonParams.apply {
            // The button takes 70% of the constraint width in landscape and the full width
            // otherwise; the orientation is read from resources rather than from newConfig.
            matchConstraintPercentWidth =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 0.7f else 1f
        }

        confirmButton.layoutParams = confirmButtonParams
    }
}
