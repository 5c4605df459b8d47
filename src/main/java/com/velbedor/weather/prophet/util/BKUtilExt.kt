/*
 * A connectivity check on the active network and a wind level derived from speed.
 */
package com.velbedor.weather.prophet.util

import android.content.Context
import android.net.ConnectivityManager
import com.velbedor.weather.prophet.app.BKMyApplication

fun isInternetAvailable(): Boolean {
    val manager = BKMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

private val BEAUFORT_KMH = intArrayOf(1, 6, 12, 20, 29, 39, 50, 62, 75, 89, 103, 118)

/**
 * The level is how many thresholds the speed reaches, e.g. 25 reaches 1, 6, 12 and 20, giving 4.
 * Below 1 gives 0, and 118 or more gives 12.
 */
fun getWindLevel(speed: Int): Int = BEAUFORT_KMH.count { speed >= it }
