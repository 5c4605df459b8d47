/*
 * Holds an update answer: whether an update is needed, the latest version text and the content.
 */
package com.velbedor.weather.prophet.bean

class BKUpdateBean(var needUpdate: Boolean = false, var latestVersion: String? = null, var content: String? = null)
