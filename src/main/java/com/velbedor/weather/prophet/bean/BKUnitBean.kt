/*
 * Holds an immutable pair of a nullable name and a nullable unit string.
 */
package com.velbedor.weather.prophet.bean

data class BKUnitBean(val name: String?, val unit: String?)
