package com.dorvonix.ui.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object BKDateUtils {
    private const val WEEK = "日一二三四五六"

    fun dateToStr(d: Date, pattern: String): String = SimpleDateFormat(pattern).format(d)

    fun strToDate(s: String?, pattern: String): Date = SimpleDateFormat(pattern).parse(s)

    /** "星期一" for the date part ("yyyy-MM-dd...") of [s]. */
    fun getWeek(s: String?): String = "星期" + WEEK[weekIndex(strToDate(s?.take(10), "yyyy-MM-dd"))]

    fun getWeek(year: Int, month: Int, day: Int): String {
        val c = Calendar.getInstance()
        c.clear()
        c.set(year, month - 1, day)
        return "星期" + WEEK[weekIndex(c.time)]
    }

    /** "周一" for the date part of [s]. */
    fun getWeekDay(s: String?): String = "周" + WEEK[weekIndex(strToDate(s?.take(10), "yyyy-MM-dd"))]

    /** Days since 1970-01-01 in the local time zone, so two times of one day give the same number. */
    fun getDayInt(d: Date?): Int = Math.floorDiv(d!!.time + TimeZone.getDefault().getOffset(d.time), 86400000L).toInt()

    private fun weekIndex(d: Date): Int = Calendar.getInstance().apply { time = d }[Calendar.DAY_OF_WEEK] - 1
}
