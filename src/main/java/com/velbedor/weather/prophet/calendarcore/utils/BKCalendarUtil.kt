/*
 * Re-exports the UI library's BKCalendarUtil under this package name.
 */
package com.velbedor.weather.prophet.calendarcore.utils

typealias BKCalendarUtil = com.dorvonix.ui.utils.BKCalendarUtil
