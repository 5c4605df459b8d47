/*
 * Lets code in this package use the dorvonix grid title adapter by name.
 */
package com.velbedor.weather.prophet.adapter

typealias BKRcvGridTitleAdapter = com.dorvonix.ui.adapter.BKRcvGridTitleAdapter
