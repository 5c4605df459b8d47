/*
 * Stores the user's agreement as the boolean key is_agree through BKMmkvUtil.
 */
package com.velbedor.weather.prophet.config

import com.velbedor.weather.prophet.util.BKMmkvUtil

object BKAppConfig {
    private const val AGREE = "is_agree"

    fun isAgree(): Boolean = BKMmkvUtil.getBoolean(AGREE)

    fun setAgree(agree: Boolean) = BKMmkvUtil.set(AGREE, agree)
}
