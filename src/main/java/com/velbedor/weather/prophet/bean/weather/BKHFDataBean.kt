/*
 * Models the hf provider's weather payload as nested mutable classes. Every constructor parameter
 * has a default, so each class can be built with no arguments and filled field by field.
 * BKHFDataBean is the root; small wrappers such as Value, Metric, Wind and Direction hold numbers
 * and text. BKHFForecastsDailyBean holds per-day temperature ranges and day and night parts.
 * BKPersonalWeatherFragment.days reads only dailyForecasts, and BKGuidePageFragment.advice reads
 * only indices.
 */
package com.velbedor.weather.prophet.bean.weather

class BKHFDataBean(
    var airquality: BKHFAirqualityBean? = null,
    var airquality1day: List<BKHFAirquality1dayBean>? = null,
    var currentconditions: List<CurrentCondition>? = null,
    var forecastsDaily: BKHFForecastsDailyBean? = null,
    var alerts: List<Alert>? = null,
    var forecastsHourly: List<Hourly>? = null,
    var indices: List<BKHFIndicesBean>? = null
) {
    /**
     * BKPersonalWeatherFragment.days converts temperature values with (v - 32) / 1.8 and
     * truncates, so a maximum of 77.0 gives 25; it cuts wind speed to Int before calling
     * getWindLevel.
     */
    class Value(var value: Double = 0.0)
    class Metric(var metric: Value? = null)
    class Direction(var localized: String? = null)
    class Wind(var speed: Value? = null, var direction: Direction? = null)
    class Area(var text: String? = null)
    class Alert(var area: List<Area>? = null)

    class CurrentCondition(
        var weatherIcon: Int = 0,
        var temperature: Metric? = null,
        var weatherText: String? = null,
        var relativeHumidity: Int? = null,
        var isDayTime: Boolean = false
    )

    class Hourly(
        var dateTime: String? = null,
        var temperature: Value? = null,
        var iconPhrase: String? = null,
        var wind: Wind? = null,
        var weatherIcon: Int = 0
    )
}

class BKHFForecastsDailyBean(
    var headline: Headline? = null,
    var dailyForecasts: MutableList<DailyForecastsBean>? = null
) {
    class Headline(var text: String? = null)
    class Range(var minimum: BKHFDataBean.Value? = null, var maximum: BKHFDataBean.Value? = null)
    /**
     * days needs icon on both parts and wind.speed.value on the day part, and reads them with !!.
     */
    class DayPart(var icon: Int? = null, var iconPhrase: String? = null, var wind: BKHFDataBean.Wind? = null)
    class Sun(var rise: String? = null, var set: String? = null)
    /**
     * days reads only the first entry's value and turns it into text through
     * BKWeatherTools.getAirQualityText.
     */
    class AirAndPollen(var value: Int = 0)

    class DailyForecastsBean(
        var date: String? = null,
        var temperature: Range? = null,
        var day: DayPart? = null,
        var night: DayPart? = null,
        var sun: Sun? = null,
        var airAndPollen: List<AirAndPollen>? = null
    )
}

/**
 * advice keeps the indices whose id is in its page's table, one row per id, and uses name,
 * category and text.
 */
class BKHFIndicesBean(
    var id: Int = 0,
    var name: String? = null,
    var category: String? = null,
    var text: String? = null,
    var localDateTime: String? = null
) {
}

class BKHFAirqualityBean(
    var index: Int? = null,
    var date: String? = null,
    var particulateMatter2_5: Int? = null,
    var particulateMatter10: Int? = null,
    var sulfurDioxide: Int? = null,
    var nitrogenDioxide: Int? = null,
    var ozone: Int? = null,
    var carbonMonoxide: Int? = null
)

class BKHFAirquality1dayBean(var date: String? = null, var index: Int = 0)
