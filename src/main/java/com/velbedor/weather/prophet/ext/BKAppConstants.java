/*
 * Declares two string key constants that mark whether the database and the guess-you-like list
 * still need initializing.
 */
package com.velbedor.weather.prophet.ext;

/**
 * 应用常量
 */
public class BKAppConstants {

    public static final String LOCK_IS_INIT_DB = "lock_is_init_db";//是否需要初始化数据库
    public static final String LOCK_IS_INIT_FAVITER = "lock_is_init_faviter";//是否需要初始化猜你喜欢

}
