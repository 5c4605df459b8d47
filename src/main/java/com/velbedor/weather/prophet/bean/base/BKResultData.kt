/*
 * Models a closed result: Success with nullable data, Error wrapping an exception, or ErrorMessage
 * holding plain text.
 */
package com.velbedor.weather.prophet.bean.base

sealed class BKResultData<out T : Any> {
    class Success<out T : Any>(val data: T?) : BKResultData<T>()
    class Error(val exception: Exception) : BKResultData<Nothing>()
    class ErrorMessage(val message: String) : BKResultData<Nothing>()
}
