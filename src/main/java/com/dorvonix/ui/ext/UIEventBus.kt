/*
 * Holds an event type string; getInstance builds a new instance on every call.
 */
package com.dorvonix.ui.ext

class UIEventBus private constructor(val type: String) {
    companion object {
        fun getInstance(type: String) = UIEventBus(type)
    }
}
