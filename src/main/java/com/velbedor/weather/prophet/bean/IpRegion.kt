/*
 * Holds one flag, windowEnable, which is false by default and settable after construction.
 */
package com.velbedor.weather.prophet.bean

class IpRegion(var windowEnable: Boolean = false)
