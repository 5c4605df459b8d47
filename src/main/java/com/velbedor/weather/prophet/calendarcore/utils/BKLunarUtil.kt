/*
 * Re-exports the UI library's BKLunarUtil under this package name.
 */
package com.velbedor.weather.prophet.calendarcore.utils

typealias BKLunarUtil = com.dorvonix.ui.utils.BKLunarUtil
