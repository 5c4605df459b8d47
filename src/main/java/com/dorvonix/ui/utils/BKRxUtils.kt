/*
 * Passes doubleClick and the OnEvent type through to the weather app's BKRxUtils, with times
 * defaulting to 1.
 */
package com.dorvonix.ui.utils

import android.view.View

object BKRxUtils {
    interface OnEvent : com.velbedor.weather.prophet.util.BKRxUtils.OnEvent

    fun doubleClick(view: View, onEvent: OnEvent, times: Long = 1) =
        com.velbedor.weather.prophet.util.BKRxUtils.doubleClick(view, onEvent, times)
}
