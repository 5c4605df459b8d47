/*
 * Wraps a reply in a generic envelope: an integer code, an optional message and an optional
 * payload of type T.
 */
package com.velbedor.weather.prophet.bean.base

class BKResponse<T>(val code: Int, val message: String?, val data: T?)
