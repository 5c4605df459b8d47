/*
 * Holds a token, empty by default, and an untyped user id, null by default.
 */
package com.talrevo.base.data.makemoneybean

class DeviceIdBean(val token: String = "", val userId: Any? = null)
