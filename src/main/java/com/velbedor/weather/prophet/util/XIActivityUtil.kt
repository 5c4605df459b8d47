package com.velbedor.weather.prophet.util

import com.talrevo.base.yuts.YIActivityUtil

enum class XIActivityUtil {
    INSTANCE;

    fun popAllActivity() = YIActivityUtil.getInstance().finishAllActivity()
}
