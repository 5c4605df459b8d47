/*
 * Bundles the hf and moji payloads; readers use hfData only when weatherProvider equals "hf".
 */
package com.velbedor.weather.prophet.bean.weather

class BKWeather(
    var weatherProvider: String? = null,
    var hfData: BKHFDataBean? = null,
    var mojiData: BKMojiDataBean? = null
)
