/*
 * Holds an immutable index row: name, status, resource int, text and a sort value that defaults to
 * 0.
 */
package com.velbedor.weather.prophet.bean

data class BKLiveIndexBean(val name: String?, val status: String?, val resource: Int, val infro: String?, val sort: Int? = 0)
