/*
 * Holds an address's name, nickname and code, all nullable, null by default and changeable later.
 */
package com.velbedor.weather.prophet.bean

class BKAdressBean(var name: String? = null, var nickname: String? = null, var code: String? = null)
