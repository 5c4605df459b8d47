/*
 * Holds an immutable name, type, integer value and status, and is serializable through
 * java.io.Serializable.
 */
package com.velbedor.weather.prophet.bean

data class BKQualityParameterBean(val name: String, val type: String, val value: Int, val status: String) : java.io.Serializable
