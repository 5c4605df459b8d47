/*
 * Holds an immutable title and category with an integer resource reference, compared by value.
 */
package com.velbedor.weather.prophet.bean

data class BKHealthBean(val title: String?, val category: String?, val resource: Int)
