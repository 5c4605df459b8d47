/*
 * Reads and writes boolean flags in MMKV's default instance; a missing key reads as false.
 */
package com.talrevo.base.yuts

import com.tencent.mmkv.MMKV

object YMmkvUtils {
    fun getBoolean(key: String): Boolean = MMKV.defaultMMKV().decodeBool(key)

    fun set(key: String, value: Boolean) {
        MMKV.defaultMMKV().encode(key, value)
    }
}
