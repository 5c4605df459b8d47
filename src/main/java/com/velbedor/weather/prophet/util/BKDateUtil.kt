/*
 * Makes the UI library's BKDateUtil available under this package.
 */
package com.velbedor.weather.prophet.util

typealias BKDateUtil = com.dorvonix.ui.utils.BKDateUtil
