/*
 * Holds one immutable entry: a name, its content text and an integer id, compared by value.
 */
package com.velbedor.weather.prophet.bean

data class BKAQIBean(val name: String, val content: String, val id: Int)
