/*
 * Makes the UI library's BKDateUtils available under this package.
 */
package com.velbedor.weather.prophet.util

typealias BKDateUtils = com.dorvonix.ui.utils.BKDateUtils
