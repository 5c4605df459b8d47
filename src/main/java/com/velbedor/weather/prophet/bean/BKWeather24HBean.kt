/*
 * Holds one mutable hourly row: time, temperature, weather text, wind, icon id and a type number.
 */
package com.velbedor.weather.prophet.bean

class BKWeather24HBean {
    var time: String? = null
    var tem: Double = 0.0
    var weather: String? = null
    var windLevel: String? = null
    var windDirection: String? = null
    var weatherIcon: Int = 0
    var type: Int = 0
}
