/*
 * Re-exports the UI library's BaseFragment under this package name.
 */
package com.velbedor.weather.prophet.ui.base

typealias BaseFragment = com.dorvonix.ui.base.BaseFragment
