/*
 * Holds a request body carrying app source and app version, both null by default.
 */
package com.velbedor.weather.prophet.bean

class BKUpdateRequest(var appSource: String? = null, var appVersion: String? = null)
