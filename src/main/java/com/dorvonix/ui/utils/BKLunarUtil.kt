package com.dorvonix.ui.utils

import com.nlf.calendar.Solar

object BKLunarUtil {
    /** [lunar month as "正月" / "闰二月", lunar day as "初一"] */
    fun solarToLunar(year: Int, month: Int, day: Int): Array<String> {
        val lunar = Solar.fromYmd(year, month, day).lunar
        return arrayOf(lunar.monthInChinese + "月", lunar.dayInChinese)
    }
}
