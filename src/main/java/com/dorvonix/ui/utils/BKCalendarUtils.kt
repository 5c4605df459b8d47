package com.dorvonix.ui.utils

import com.nlf.calendar.util.SolarUtil
import java.util.Calendar

object BKCalendarUtils {
    /** Week of the year, weeks starting on Monday; the week holding 1 January is week 1. */
    fun getNumberWeek(year: Int, month: Int, day: Int): Int {
        val c = Calendar.getInstance()
        c.clear()
        c.set(year, 0, 1)
        val jan1 = (c[Calendar.DAY_OF_WEEK] + 5) % 7
        c.set(year, month - 1, day)
        return (c[Calendar.DAY_OF_YEAR] - 1 + jan1) / 7 + 1
    }

    fun getLastDayOfMonth(year: Int, month: Int): Int = SolarUtil.getDaysOfMonth(year, month)
}
