/*
 * Reads today from a default Calendar, shifting the month to 1-based and the weekday so that
 * Sunday is 0.
 */
package com.dorvonix.ui.utils

import java.util.Calendar

object BKCalendarUtil {
    /** [year, month (1-based), day, weekday (0 = Sunday)] */
    fun getCurrentDate(): IntArray {
        val c = Calendar.getInstance()
        return intArrayOf(c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DATE], c[Calendar.DAY_OF_WEEK] - 1)
    }
}
