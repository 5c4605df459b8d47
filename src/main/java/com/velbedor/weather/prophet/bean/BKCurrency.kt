/*
 * Declares an empty class that nests an empty DataDTO class; neither holds fields.
 */
package com.velbedor.weather.prophet.bean

class BKCurrency {
    class DataDTO
}
