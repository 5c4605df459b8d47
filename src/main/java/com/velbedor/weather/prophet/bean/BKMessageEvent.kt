/*
 * Carries an integer code and an action string, both fixed at construction.
 */
package com.velbedor.weather.prophet.bean

class BKMessageEvent(val code: Int, val action: String)
