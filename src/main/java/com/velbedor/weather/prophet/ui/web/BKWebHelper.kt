/*
 * Starts the web screen from any context. The URL is either passed in directly or read from MMKV
 * storage under a key, and a toast shows when no URL is stored there.
 */
package com.velbedor.weather.prophet.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.velbedor.weather.prophet.util.BKMmkvUtil

object BKWebHelper {

    @JvmStatic
    fun showWeb(context: Context, url: String, title: String) {
        val intent = Intent(context, BKWebActivity::class.java)
            .putExtra(BKWebActivity.EXTRA_URL, url.trim())
            .putExtra(BKWebActivity.EXTRA_TITLE, title)
        // Starting an activity from a non-Activity context, such as the application, needs the
        // new-task flag.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Opens the URL that SplashActivity stored under [key]. */
    @JvmStatic
    fun showWeb1(context: Context?, key: String, title: String) {
        if (context == null) return
        val url = BKMmkvUtil.getString(key)
        // A stored URL that is blank counts as missing.
        if (url.isNullOrBlank()) {
            Toast.makeText(context, "${title}地址暂未获取，请联网后重试", Toast.LENGTH_SHORT).show()
        } else {
            showWeb(context, url, title)
        }
    }
}
