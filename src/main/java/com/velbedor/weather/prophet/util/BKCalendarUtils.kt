/*
 * Makes the UI library's BKCalendarUtils available under this package.
 */
package com.velbedor.weather.prophet.util

typealias BKCalendarUtils = com.dorvonix.ui.utils.BKCalendarUtils
