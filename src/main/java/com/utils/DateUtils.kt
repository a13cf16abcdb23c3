/*
 * Date helpers built on the default-zone Calendar: whole-year differences, today and yesterday
 * checks against local midnight, fixed-pattern formatting, and a DateModel for a date some years
 * back.
 */
package com.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale
import telnolia.tv.R

object DateUtils {
    fun yearsCountBetween(earlierDate: Date, laterDate: Date): Int {
        val calendarEarlier = calendarFrom(earlierDate)
        val calendarLater = calendarFrom(laterDate)
        var result = calendarLater.get(Calendar.YEAR) - calendarEarlier.get(Calendar.YEAR)
        // Subtracts one when the later date's month and day come before the earlier date's, so
        // only full years are counted.
        if (calendarEarlier.get(Calendar.MONTH) > calendarLater.get(Calendar.MONTH) ||
                calendarEarlier.get(Calendar.MONTH) == calendarLater.get(Calendar.MONTH) &&
                calendarEarlier.get(Calendar.DATE) > calendarLater.get(Calendar.DATE)) --result

        return result
    }

    fun calendarFrom(date: Date) = Calendar.getInstance().apply { time = date }

    fun detectIfToday(time: Long): Boolean {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        val today = cal.time
        val date = Date(time)
        // True for any time at or after today's local midnight, which includes future times.
        if (!today.after(date)) {
            return true
        }
        return false
    }

    fun localizedStringDateFromInt(date: Long, context: Context): String {
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0
        val todayDate = today.time

        // todayDate was captured first, and the same calendar then moves back one day to
        // yesterday's midnight.
        today.add(Calendar.DAY_OF_YEAR, -1)
        val yesterday = today.time

        val currentDate = Date(date)

        // before() is strict, so a time exactly at today's midnight is labelled yesterday, and one
        // exactly at yesterday's midnight falls through to the formatted date.
        if (todayDate.before(currentDate)) return context.getString(R.string.chat_message_today)
        if (yesterday.before(currentDate)) return context.getString(R.string.chat_message_yesterday)

        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

        return dateFormat.format(currentDate)
    }

    fun stringDateFromInt(date: Long): String {
        val currentDate = Date(date)
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        return dateFormat.format(currentDate)
    }

    fun stringLabelTimeDateFromInt(date: Long): String {
        val currentDate = Date(date)
        // 24-hour hours and minutes only, with no date part.
        val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        return dateFormat.format(currentDate)
    }

    fun dateYearsAgo(years: Int): DateModel {
        // java.time clamps day 29 of the second month to day 28 when the target year is not a leap
        // year, and monthValue is one-based, as DateModel expects.
        val yearsAgo = LocalDate.now().minus(
            years.toLong(),
            ChronoUnit.YEARS
        )
        val calendar = calendarFrom(Date())
        calendar.add(Calendar.YEAR, -years)
        return DateModel(
            yearsAgo.year,
            yearsAgo.monthValue,
            yearsAgo.dayOfMonth,
        )
    }
}
