/*
 * Reflection helpers that find a private divider field by name on a number picker class and write
 * a pixel value into it.
 */
package com.utils.extensions

import android.widget.NumberPicker

fun NumberPicker.setDividerHeight(px: Int) {
    // The loop stops at the first field with that name. If no such field exists, or the write
    // throws, the picker is left unchanged without any error.
    NumberPicker::class.java.declaredFields.forEach { field ->
        if ((field.name == "mSelectionDividerHeight")) {
            field.isAccessible = true
            try {
                field.set(this, px)
            } catch (e: Exception) {
            }
            return
        }
    }

}

fun com.shawnlin.numberpicker.NumberPicker.setDividerWidth(px: Int) {
    com.shawnlin.numberpicker.NumberPicker::class.java.declaredFields.forEach { field ->
        if ((field.name == "mDividerThickness")) {
            field.isAccessible = true
            try {
                field.set(this, px)
            } catch (e: Exception) {
            }
            return
        }
    }

}
