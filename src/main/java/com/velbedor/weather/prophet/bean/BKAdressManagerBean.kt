/*
 * Describes one saved city. The city and code come from the constructor. Every other field is set
 * afterwards and starts as null, zero or false.
 */
package com.velbedor.weather.prophet.bean

class BKAdressManagerBean(var city: String?, var code: String?) {
    var province: String? = null
    var district: String? = null
    var cityId: Int = 0
    var isDefault: Boolean = false
    var isLocation: Boolean = false
    var isCurrentShow: Boolean = false
    var type: Int = 0
    var iconId: Int = 0
    var weatherRange: String? = null
}
