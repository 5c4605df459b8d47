/*
 * Re-exports the UI library's BKGridItem here, so both names denote one type.
 */
package com.velbedor.weather.prophet.bean

typealias BKGridItem = com.dorvonix.ui.bean.BKGridItem
