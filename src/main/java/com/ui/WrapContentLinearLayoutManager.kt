/*
 * A linear layout manager that runs the normal LinearLayoutManager layout, silently drops any
 * IndexOutOfBoundsException from it, and turns off predictive item animations.
 */
package com.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (_: IndexOutOfBoundsException) {
        }
    }

    /**
     * Returning false makes RecyclerView animate item changes without running the predictive
     * pre-layout pass.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
