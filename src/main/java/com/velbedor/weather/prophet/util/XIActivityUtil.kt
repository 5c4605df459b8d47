/*
 * Forwards to finishAllActivity on YIActivityUtil's shared instance.
 */
package com.velbedor.weather.prophet.util

import com.talrevo.base.yuts.YIActivityUtil

object XIActivityUtil {
    fun popAllActivity() = YIActivityUtil.getInstance().finishAllActivity()
}
