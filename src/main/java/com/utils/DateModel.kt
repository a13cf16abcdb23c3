/*
 * Holds a date with a one-based month, converting it to Calendar's zero-based month to compute age
 * and to format the date in the device's long style.
 */
package com.utils

import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar

data class DateModel(
    val year: Int,
    val month: Int,
    val day: Int,
) {
    val age: Int
        get() {
            val calendar = Calendar.getInstance()
            var a = calendar.get(Calendar.YEAR) - year
            // One year is taken off while this year's month and day are still ahead. With month 6
            // and day 15, a check on the 14th of the sixth month yields one less than the year
            // difference.
            if (calendar.get(Calendar.MONTH) < month - 1 ||
                calendar.get(Calendar.MONTH) == month - 1 && calendar.get(Calendar.DATE) < day) {
                --a
            }
            return a
        }

    fun getFormatedDate(context: Context): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        val dateFormat = DateFormat.getLongDateFormat(context)
        return dateFormat.format(calendar.time)
    }
}
