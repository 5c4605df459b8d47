/*
 * Turns weather readings into display values. Pollutant amounts become one of six grades with
 * matching text, colour, background and tip, and provider condition codes become icons. Compass
 * letters become direction names, and sunrise and sunset times give a day flag. Each pollutant
 * uses the same grading rule with its own five ascending limits, so every per-grade table is read
 * by the same index.
 */
package com.velbedor.weather.prophet.util

import androidx.core.content.ContextCompat
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.app.BKMyApplication
import com.velbedor.weather.prophet.bean.weather.BKWeather
import java.text.SimpleDateFormat
import java.util.Locale

object BKWeatherTools {
    /**
     * Six grades indexed 0 to 5. COLORS, BGS and TIPS must keep the same order and length, or a
     * grade would get another grade's colour or go out of range.
     */
    private val LEVELS = arrayOf("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染")
    private val AQI = intArrayOf(50, 100, 150, 200, 300)
    private val PM2_5 = intArrayOf(35, 75, 115, 150, 250)
    private val PM10 = intArrayOf(50, 150, 250, 350, 420)
    private val SO2 = intArrayOf(50, 150, 475, 800, 1600)
    private val NO2 = intArrayOf(100, 200, 700, 1200, 2340)
    private val CO = intArrayOf(5, 10, 35, 60, 90)
    private val O3 = intArrayOf(160, 200, 300, 400, 800)
    private val COLORS = intArrayOf(R.color.aqi1, R.color.aqi2, R.color.aqi3, R.color.aqi4, R.color.aqi5, R.color.aqi6)
    private val BGS = intArrayOf(
        R.drawable.lprg_shape_aqi_bg1, R.drawable.lprg_shape_aqi_bg2, R.drawable.lprg_shape_aqi_bg3,
        R.drawable.lprg_shape_aqi_bg4, R.drawable.lprg_shape_aqi_bg5, R.drawable.lprg_shape_aqi_bg6
    )
    private val TIPS = intArrayOf(R.string.aqi_one, R.string.aqi_two, R.string.aqi_three, R.string.aqi_four, R.string.aqi_five, R.string.aqi_six)
    private val WIND_DIRS = mapOf(
        "N" to "北", "NE" to "东北", "E" to "东", "SE" to "东南", "S" to "南", "SW" to "西南", "W" to "西", "NW" to "西北"
    )

    /**
     * Index of the first limit the value does not exceed, or 5 above them all. For example, AQI
     * 120 passes 50 and 100 and stops at 150, giving 2, while 350 gives 5 and any negative value
     * gives 0.
     */
    private fun level(value: Int, limits: IntArray): Int = limits.indexOfFirst { value <= it }.let { if (it < 0) 5 else it }

    /**
     * Style 1 drops the "污染" suffix from the polluted grades; the first two names have none and
     * are unchanged.
     */
    private fun text(level: Int, style: Int = 0): String = if (style == 1) LEVELS[level].removeSuffix("污染") else LEVELS[level]

    fun getAirQualityText(aqi: Int): String = text(level(aqi, AQI))
    fun getAirQualityText(aqi: Int, style: Int): String = text(level(aqi, AQI), style)
    fun getAqiTipContent(aqi: Int): String = BKMyApplication.CONTEXT.getString(TIPS[level(aqi, AQI)])
    fun getAqiIndexBg(aqi: Int): Int = BGS[level(aqi, AQI)]
    fun getAqiIndexColor(aqi: Int): Int = ContextCompat.getColor(BKMyApplication.CONTEXT, COLORS[level(aqi, AQI)])

    /**
     * Accepts a grade name with or without the suffix by matching it as a prefix; a name that
     * matches no grade gets the first colour.
     */
    fun getAqiIndexColor(level: String): Int =
        ContextCompat.getColor(BKMyApplication.CONTEXT, COLORS[LEVELS.indexOfFirst { it.startsWith(level.removeSuffix("污染")) }.coerceAtLeast(0)])

    /**
     * Keeps the grade colour's RGB and replaces its alpha with 0xCC, about 80% opacity.
     */
    fun getAqiIndexColor2(aqi: Int): Int = getAqiIndexColor(aqi) and 0x00FFFFFF or 0xCC000000.toInt()

    fun getPM2_5Status(v: Int): String = text(level(v, PM2_5))
    fun getPM2_5Status(v: Int, style: Int): String = text(level(v, PM2_5), style)
    fun getPM10Status(v: Int): String = text(level(v, PM10))
    fun getPM10Status(v: Int, style: Int): String = text(level(v, PM10), style)
    fun getSo2Status(v: Int): String = text(level(v, SO2))
    fun getSo2Status(v: Int, style: Int): String = text(level(v, SO2), style)
    fun getNo2Status(v: Int): String = text(level(v, NO2))
    fun getNo2Status(v: Int, style: Int): String = text(level(v, NO2), style)
    fun getCOStatus(v: Int): String = text(level(v, CO))
    fun getCOStatus(v: Int, style: Int): String = text(level(v, CO), style)
    fun getO3Status(v: Int): String = text(level(v, O3))
    fun getO3Status(v: Int, style: Int): String = text(level(v, O3), style)

    /**
     * Groups of condition codes share one icon, and any code not listed gets the unknown icon.
     */
    fun getHFWeatherIcon(code: Int): Int = when (code) {
        1, 2, 3, 5, 30 -> R.mipmap.lprg_weather_sunny
        4, 6, 7, 35, 36, 38 -> R.mipmap.lprg_weather_cloudy
        8 -> R.mipmap.lprg_weather_overcast
        11 -> R.mipmap.lprg_weather_fog
        12, 13, 14, 18, 39, 40 -> R.mipmap.lprg_weather_rain
        15, 16, 17, 41, 42 -> R.mipmap.lprg_weather_thunder
        19, 20, 21, 22, 23, 43, 44 -> R.mipmap.lprg_weather_snow
        24, 25, 26, 29 -> R.mipmap.lprg_weather_sleet
        32 -> R.mipmap.lprg_weather_wind
        33, 34, 37 -> R.mipmap.lprg_weather_clear_night
        else -> R.mipmap.lprg_weather_unknown
    }

    /**
     * Same approach for the second code set; the numbers differ from getHFWeatherIcon, so the two
     * maps are not interchangeable.
     */
    fun getMojiWeatherIcon(code: Int): Int = when (code) {
        0, 30 -> R.mipmap.lprg_weather_sunny
        1, 31 -> R.mipmap.lprg_weather_cloudy
        2 -> R.mipmap.lprg_weather_overcast
        3, 7, 8, 9, 10, 19, 33 -> R.mipmap.lprg_weather_rain
        4, 5 -> R.mipmap.lprg_weather_thunder
        6 -> R.mipmap.lprg_weather_sleet
        13, 14, 15, 16, 17, 34 -> R.mipmap.lprg_weather_snow
        18, 32 -> R.mipmap.lprg_weather_fog
        20, 29, 35, 36 -> R.mipmap.lprg_weather_dust
        45, 46 -> R.mipmap.lprg_weather_haze
        else -> R.mipmap.lprg_weather_unknown
    }

    /**
     * Looks up compass letters ignoring case, e.g. "ne" finds "NE"; any other text comes back with
     * a trailing "风" removed.
     */
    fun getWindDir(s: String): String? = WIND_DIRS[s.uppercase(Locale.ROOT)] ?: s.removeSuffix("风")

    /**
     * Missing input counts as day. Each time is parsed with pattern and reformatted as HHmm, so
     * four-digit strings compare like clock times; e.g. rise 0612, set 1848 and now 1930 give
     * false. Day runs from sunrise inclusive to sunset exclusive, and an unparseable time throws
     * ParseException.
     */
    fun isDay(sunRise: String?, sunSet: String?, time: String?, pattern: String): Boolean {
        if (sunRise == null || sunSet == null || time == null) return true
        val format = SimpleDateFormat(pattern, Locale.CHINA)
        val clock = SimpleDateFormat("HHmm", Locale.CHINA)
        val (rise, set, now) = listOf(sunRise, sunSet, time).map { clock.format(format.parse(it)!!) }
        return now >= rise && now < set
    }

    fun setDesktopWeather(weather: BKWeather, label: String?, isLocation: Boolean) {
    }
}
