/*
 * Inflates count_badge, keeps its text view and mirrors count into that text; the LayoutTransition
 * animates changes to this layout's children.
 */
package com.ui.view

import telnolia.tv.R
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

class CountBadgeLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    lateinit var textView: TextView
    /**
     * The initializer bypasses the setter, so the text shows whatever the layout gives until count
     * is first assigned; assigning 5 stores 5 and shows "5".
     */
    var count: Int = 0
        set(value) {
            field = value
            textView.text = value.toString()
        }

    init {
        View.inflate(context, R.layout.count_badge, this)
        textView = findViewById(R.id.count_badge_text)
        val container: CardView = findViewById(R.id.count_badge_container)
        layoutTransition = LayoutTransition()
    }

}
