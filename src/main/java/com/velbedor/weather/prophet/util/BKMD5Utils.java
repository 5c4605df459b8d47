/*
 * Turns a string into a lowercase 32-character hex MD5 digest, with three independent static
 * variants that differ only in input encoding and failure handling. md5 and stringToMD5 encode
 * with the platform default charset, while Md5 always uses UTF-8, so non-ASCII input can hash
 * differently between them.
 */
package com.velbedor.weather.prophet.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BKMD5Utils {
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns an empty string instead of a digest, so callers cannot
            // assume a 32-character result.
            return "";
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes so each byte gives two characters: byte 0x0a becomes "0a",
            // not "a".
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static synchronized String Md5(String plainText) {
        StringBuffer buf = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));
            byte b[] = md.digest();

            buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                if (Integer.toHexString(b[offset] & 0xff).length() == 1) {
                    buf.append("0");
                    buf.append(Integer.toHexString(b[offset] & 0xff));
                } else {
                    buf.append(Integer.toHexString(b[offset] & 0xff));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }
    public static String stringToMD5(String psw) {
        try {
            MessageDigest instance = MessageDigest.getInstance("md5");
            byte[] digest = instance.digest(psw.getBytes());
            // Signum 1 reads the digest as a positive number, so a set high bit gives no minus
            // sign.
            BigInteger bigInteger = new BigInteger(1, digest);
            StringBuilder stringBuilder = new StringBuilder(bigInteger.toString(16));
            // toString(16) drops leading zeros: a digest starting 0x0a yields 31 digits, so one
            // "0" is prepended to restore 32.
            int i = 32 - stringBuilder.length();
            for (int j = 0; j < i; j++) {
                stringBuilder.insert(0, "0");
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("\u6ca1\u6709\u8fd9\u4e2amd5\u7b97\u6cd5\uff01");
        }

    }
}
