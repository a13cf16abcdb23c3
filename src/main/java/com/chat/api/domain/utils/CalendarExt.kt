@file:JvmName("CalendarExtKt")
package com.chat.api.domain.utils

import java.util.Calendar

/**
 * The standard-time offset of the calendar's zone in minutes: the smaller of the January and July
 * offsets, so 60 and 120 minutes give 60 in either hemisphere. Moves the calendar to 1 July.
 */
fun Calendar.getTimeZoneOffset(): Int {
    set(Calendar.MONTH, 0)
    set(Calendar.DAY_OF_MONTH, 1)
    val januaryDate = time
    set(Calendar.MONTH, 6)
    set(Calendar.DAY_OF_MONTH, 1)
    val julyDate = time
    return minOf(timeZone.getOffset(januaryDate.time) / 60000, timeZone.getOffset(julyDate.time) / 60000)
}

/** The same offset, for callers that pass the calendar as an argument. */
@JvmName("getTimeZoneOffsetOf")
fun getTimeZoneOffset(calendar: Calendar): Int = calendar.getTimeZoneOffset()
