/*
 * Makes BKWebHelper here another name for the weather app's BKWebHelper class.
 */
package com.dorvonix.ui.utils

typealias BKWebHelper = com.velbedor.weather.prophet.ui.web.BKWebHelper
