/*
 * Runs a suspending request and returns BKResultData.Error for any Exception it throws.
 */
package com.velbedor.weather.prophet.util

import com.velbedor.weather.prophet.bean.base.BKResultData

suspend fun <T : Any> safeApiCall(call: suspend () -> BKResultData<T>): BKResultData<T> = try {
    call()
} catch (e: Exception) {
    BKResultData.Error(e)
}
