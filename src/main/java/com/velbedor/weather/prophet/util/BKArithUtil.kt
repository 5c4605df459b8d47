/*
 * Divides two ints into a double, rounded half-up to ten decimal places.
 */
package com.velbedor.weather.prophet.util

import java.math.BigDecimal
import java.math.RoundingMode

object BKArithUtil {
    fun div(v1: Int, v2: Int): Double = BigDecimal(v1).divide(BigDecimal(v2), 10, RoundingMode.HALF_UP).toDouble()
}
