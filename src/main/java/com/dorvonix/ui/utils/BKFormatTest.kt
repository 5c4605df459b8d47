/*
 * Spells a non-negative Int in Chinese numerals, splitting at 万 and recursing for values of 10000
 * or more.
 */
package com.dorvonix.ui.utils

object BKFormatTest {
    private const val DIGITS = "零一二三四五六七八九"
    private val UNITS = arrayOf("", "十", "百", "千")

    /** Reads a number in Chinese, e.g. 4721 -> 四千七百二十一, 4705 -> 四千七百零五. */
    fun formatInteger(num: Int): String {
        if (num >= 10000) {
            val rest = num % 10000
            // A remainder under 1000 has no thousands digit, so 零 bridges the gap: 10005 gives
            // 一万零五.
            return formatInteger(num / 10000) + "万" + (if (rest in 1..999) "零" else "") + (if (rest > 0) formatInteger(rest) else "")
        }
        val s = num.toString()
        val sb = StringBuilder()
        for (i in s.indices) {
            val d = s[i] - '0'
            if (d != 0) {
                sb.append(DIGITS[d]).append(UNITS[s.length - 1 - i])
            } else if (sb.isNotEmpty() && sb.last() != '零' && s.substring(i).any { it != '0' }) {
                sb.append('零')
            }
        }
        return if (sb.isEmpty()) "零" else sb.toString()
    }
}
