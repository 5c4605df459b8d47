/*
 * Helpers that lay out views drawn under the status bar and set its font colour through
 * ImmersionBar.
 */
package com.velbedor.weather.prophet.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object BKStatusBarUtil {
    fun setPaddingSmart(activity: Activity, view: View) {
        val height = ImmersionBar.getStatusBarHeight(activity)
        val params = view.layoutParams
        // A fixed height grows by the status bar height so the extra top padding doesn't squeeze
        // the content; zero, wrap and match heights are not positive and stay as they are.
        if (params != null && params.height > 0) params.height += height
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    fun darkMode(activity: Activity, dark: Boolean = true) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
