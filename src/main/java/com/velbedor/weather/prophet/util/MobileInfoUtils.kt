/*
 * Opens the system details screen for this app; the new-task flag lets any context, including the
 * application, start it.
 */
package com.velbedor.weather.prophet.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object MobileInfoUtils {
    fun jumpStartInterface(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
