/*
 * Reads and writes small typed values in MMKV through two separate stores: the "LOCK" instance,
 * opened in multi-process mode so other processes of the app see its values, and the default
 * instance. Which store holds a key depends on the method used. A value written with set must be
 * read with the one-argument getters, and one written with setLong or setInt must be read with the
 * two-argument ones. MMKV must be initialized before any of these calls.
 */
package com.velbedor.weather.prophet.util;

import com.tencent.mmkv.MMKV;
import com.velbedor.weather.prophet.ext.BKAppConstants;

public class BKMmkvUtil {
    public static void setFaviter(boolean faviter){

        MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).encode(BKAppConstants.LOCK_IS_INIT_FAVITER, faviter);
    }
    public static boolean getFaviter(){
        // Returns false when the flag was never written.
        return MMKV.mmkvWithID("LOCK",MMKV.MULTI_PROCESS_MODE).decodeBool(BKAppConstants.LOCK_IS_INIT_FAVITER);

    }
    public static void setDb(boolean value){

        MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).encode(BKAppConstants.LOCK_IS_INIT_DB, value);
    }
    public static boolean getDb(){
        return MMKV.mmkvWithID("LOCK",MMKV.MULTI_PROCESS_MODE).decodeBool(BKAppConstants.LOCK_IS_INIT_DB);

    }


    public static void setLong(String key,long value){
        MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).encode(key, value);
    }

    public static long getLong(String key,long defaultValue){
        return MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).decodeLong(key,defaultValue);

    }
    public static void setInt(String key,int value){
        MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).encode(key, value);
    }

    public static int getInt(String key,int defaultValue){
        return MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).decodeInt(key,defaultValue);

    }
    /**
     * Dispatches on the runtime type to the matching typed encode; any other type, including null,
     * is silently ignored and nothing is stored.
     */
    public static void set(String key, Object value) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (value instanceof Integer) {
            mmkv.encode(key, (int) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (long) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (float) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (double) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (boolean) value);
        } else if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);
        }
    }

    public static long getLong(String key) {
        // An absent key reads as 0 here, while the two-argument overload reads the "LOCK" store
        // and lets the caller choose the default.
        return MMKV.defaultMMKV().decodeLong(key);
    }

    public static int getInt(String key) {
        return MMKV.defaultMMKV().decodeInt(key);
    }

    public static String getString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }

    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key);
    }
    public static boolean getBooleanNew(String key) {
        // Differs from getBoolean only in reading an absent key as true instead of false.
        return MMKV.defaultMMKV().decodeBool(key,true);
    }



}
