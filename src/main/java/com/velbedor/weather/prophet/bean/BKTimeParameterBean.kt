/*
 * Re-exports the UI library's BKTimeParameterBean here, so both names denote one type.
 */
package com.velbedor.weather.prophet.bean

typealias BKTimeParameterBean = com.dorvonix.ui.bean.BKTimeParameterBean
