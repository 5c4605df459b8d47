/*
 * Reports whether the app may post notifications at all and whether a given channel is usable.
 */
package com.velbedor.weather.prophet.util

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object BKNotificationsUtils {
    fun areNotificationsEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun checkNotificationsChannelEnabled(context: Context, channelId: String): Boolean {
        // Channels exist only from Android 8.0, so older versions always pass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val channel = context.getSystemService(NotificationManager::class.java).getNotificationChannel(channelId)
        // A channel that was never created counts as enabled; only one set to no importance fails.
        return channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
