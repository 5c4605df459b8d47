/*
 * Models the moji provider's weather payload. Unlike the hf beans, most values arrive as strings,
 * and temp and humidity as Any, so readers parse them. BKPersonalWeatherFragment.days turns each
 * BKMojiForecastBean into a list row. BKGuidePageFragment.advice picks one list out of the
 * liveIndex map.
 */
package com.velbedor.weather.prophet.bean.weather

class BKMojiDataBean(
    var forecast: MutableList<BKMojiForecastBean>? = null,
    var condition: Condition? = null,
    var aqi: BKMojiAqiBean? = null,
    var aqiForecast: List<BKMojiAqiForecastBean>? = null,
    var alert: List<Alert>? = null,
    var hourly: List<Hour>? = null,
    var liveIndex: Map<String, List<BKMojiLiveIndexBean>>? = null
) {
    /**
     * Models the moji provider's current conditions. temp and humidity are typed Any, so a reader
     * must check the runtime type before using them.
     */
    class Condition(
        var icon: String? = null,
        var condition: String? = null,
        var temp: Any? = null,
        var humidity: Any? = null,
        var tips: String? = null,
        var sunRise: String? = null,
        var sunSet: String? = null,
        var updatetime: String? = null
    )

    class Alert(var content: String? = null)

    class Hour(
        var hour: String? = null,
        var temp: String? = null,
        var condition: String? = null,
        var windlevel: String? = null,
        var windDir: String? = null,
        var iconDay: String? = null,
        var iconNight: String? = null,
        var updatetime: String? = null
    )
}

/**
 * days turns the temperatures and condition ids with toIntOrNull; a null or non-numeric string
 * becomes 0, while "12" gives 12.
 */
class BKMojiForecastBean(
    var predictDate: String? = null,
    var conditionDay: String? = null,
    var conditionNight: String? = null,
    var tempDay: String? = null,
    var tempNight: String? = null,
    var conditionIdDay: String? = null,
    var conditionIdNight: String? = null,
    var windDirDay: String? = null,
    var windLevelDay: String? = null
)

class BKMojiAqiBean(
    var value: String? = null,
    var pm25: String? = null,
    var pubtime: String? = null,
    var pm25C: String? = null,
    var pm10C: String? = null,
    var so2C: String? = null,
    var no2C: String? = null,
    var o3C: String? = null,
    var coC: String? = null
)

class BKMojiAqiForecastBean(var date: String? = null, var value: Int = 0)

/**
 * advice matches code against its page's list and shows name, status and desc, with a null name or
 * desc shown as an empty string.
 */
class BKMojiLiveIndexBean(var code: Int = 0, var name: String? = null, var status: String? = null, var desc: String? = null)
