/*
 * Holds one row of the 15-day list for a multi-item adapter. BKPersonalWeatherFragment sets type 1
 * for hf rows and 2 for other rows, and marks its single expand row with itemType 1.
 */
package com.velbedor.weather.prophet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class BKWeather15DayBean : MultiItemEntity {
    override var itemType: Int = 0
    var time: String? = null
    var weekDay: String? = null
    var weatherText1: String? = null
    var weatherText2: String? = null
    var tempDay: Int = 0
    var tempNight: Int = 0
    var windLevel: String? = null
    var windDirection: String? = null
    var iconDay: Int = 0
    var iconNight: Int = 0
    var airLevel: String? = null
    var type: Int = 0
}
