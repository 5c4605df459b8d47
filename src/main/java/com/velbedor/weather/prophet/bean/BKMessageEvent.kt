package com.velbedor.weather.prophet.bean

class BKMessageEvent(val code: Int, val login: String)
