/*
 * Inflates fragment_restart_screen and exposes its restart text and restart button; init assigns
 * both, so they are set once construction ends.
 */
package com.ui.view

import telnolia.tv.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ui.buttons.BorderedButtonLayout

class RestartScreenView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    lateinit var textView: TextView
    lateinit var restartButton: BorderedButtonLayout

    init {
        // Inflating must come first, because both lookups search the children it adds.
        View.inflate(context, R.layout.fragment_restart_screen, this)
        textView = findViewById(R.id.restart_session_text)
        restartButton = findViewById(R.id.restart_button)
    }
}
