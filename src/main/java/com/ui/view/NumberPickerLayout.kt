/*
 * Inflates a settings layout containing a third-party number picker into this ConstraintLayout
 * when it is constructed, keeps a reference to that picker and sets its typeface to a regular sans
 * font.
 */
package com.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.shawnlin.numberpicker.NumberPicker
import com.utils.FontContainer
import telnolia.tv.R

class NumberPickerLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    lateinit var picker: NumberPicker

    init {
        val view = View.inflate(context, R.layout.item_settings_number_picker, this)
        picker = view.findViewById(R.id.numberPicker)
        picker.typeface = FontContainer.ptSansRegular
    }
}
