/*
 * Makes BKMmkvUtil here another name for the weather app's BKMmkvUtil class.
 */
package com.dorvonix.ui.utils

typealias BKMmkvUtil = com.velbedor.weather.prophet.util.BKMmkvUtil
