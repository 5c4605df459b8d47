/*
 * Makes BKStatusBarUtil here another name for the weather app's BKStatusBarUtil class.
 */
package com.dorvonix.ui.utils

typealias BKStatusBarUtil = com.velbedor.weather.prophet.util.BKStatusBarUtil
