/*
 * Encrypts text with AES in ECB mode with PKCS5 padding, keyed by the first 16 characters of the
 * package name's MD5, and returns single-line Base64.
 */
package com.velbedor.weather.prophet.util

import android.util.Base64
import com.velbedor.weather.prophet.app.BKMyApplication
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object XAESEncrypt {
    fun encode(plain: String): String {
        val key = SecretKeySpec(BKMD5Utils.md5(BKMyApplication.CONTEXT.packageName).substring(0, 16).toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }
}
