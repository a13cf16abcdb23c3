/*
 * Inflates fragment_local_view into this ConstraintLayout and keeps its local_video_view as
 * localViewRenderer, assigned during construction so it is set before any caller reads it.
 */
package com.ui.fragments

import telnolia.tv.R
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import org.webrtc.AppRTCGLView

class LocalViewLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    lateinit var localViewRenderer: AppRTCGLView

    init {
        View.inflate(context, R.layout.fragment_local_view, this)
        localViewRenderer = findViewById(R.id.local_video_view);
    }
}
