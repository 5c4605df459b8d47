package com.dorvonix.ui.ext

class UIEvevtBus private constructor(val type: String) {
    companion object {
        fun getInstance(type: String) = UIEvevtBus(type)
    }
}
