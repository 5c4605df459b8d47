package com.dorvonix.ui.utils

import java.text.SimpleDateFormat
import java.util.Date

object BKDateUtil {
    /** Lenient on field width: "2021-3-5" parses with "yyyy-MM-dd". */
    fun strToDate(s: String?, pattern: String): Date = SimpleDateFormat(pattern).parse(s)

    fun dateToStr(d: Date, pattern: String): String = SimpleDateFormat(pattern).format(d)

    fun toLocaleString(d: Date, pattern: String): String = dateToStr(d, pattern)

    /** Calendar days from [from] to [to] (negative when [to] is earlier), ignoring the time of day. */
    fun getIntervalDaysByDate(from: Date?, to: Date?): Int = BKDateUtils.getDayInt(to) - BKDateUtils.getDayInt(from)

    /** Formats the date part ("yyyy-MM-dd", with or without a time after it) of [s] with [pattern]. */
    fun getWeatherDate(s: String?, pattern: String): String = dateToStr(strToDate(s?.take(10), "yyyy-MM-dd"), pattern)
}
