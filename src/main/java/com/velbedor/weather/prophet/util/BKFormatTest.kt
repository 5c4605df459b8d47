/*
 * Makes the UI library's BKFormatTest available under this package.
 */
package com.velbedor.weather.prophet.util

typealias BKFormatTest = com.dorvonix.ui.utils.BKFormatTest
