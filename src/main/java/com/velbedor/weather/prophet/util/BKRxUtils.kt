/*
 * Throttles clicks so a view's callback runs at most once per times seconds, measured with
 * elapsedRealtime.
 */
package com.velbedor.weather.prophet.util

import android.os.SystemClock
import android.view.View

object BKRxUtils {
    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, onEvent: OnEvent, times: Long = 1) {
        var last: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // The first click always runs. With times = 1, a click 0.6 s later is dropped and one
            // 1 s later runs; each view keeps its own last time.
            if (last == null || now - last!! >= times * 1000) {
                last = now
                onEvent.onEventClick()
            }
        }
    }

    @JvmName("doubleClickOf")
    fun View.doubleClick(onEvent: OnEvent, times: Long = 1) = doubleClick(this, onEvent, times)
}
