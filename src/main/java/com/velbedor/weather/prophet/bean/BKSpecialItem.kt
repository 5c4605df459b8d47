/*
 * Holds an immutable checked flag, a nullable name and an account held as any Number.
 */
package com.velbedor.weather.prophet.bean

data class BKSpecialItem(val isCheck: Boolean, val name: String?, val account: Number)
