/*
 * Makes BaseActivity here a second name for the weather app's BaseActivity class.
 */
package com.dorvonix.ui.base

typealias BaseActivity = com.velbedor.weather.prophet.ui.base.BaseActivity
