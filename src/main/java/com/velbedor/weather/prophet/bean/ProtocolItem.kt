/*
 * Pairs an integer protocol type, default 0, with a nullable URL string.
 */
package com.velbedor.weather.prophet.bean

class ProtocolItem(var protocolType: Int = 0, var protocolUrl: String? = null)
