/*
 * Groups named string id constants in one object; WmExt uses IN_BOTTOM_INFORMATION_FLOW as the
 * default adId for showXN.
 */
package com.velbedor.weather.prophet.ext

object WmAPO{
    const val IN_UNLOCK_FUNCTION_FULL = "FkAr7HtmW+iBD+q0cVx/EQ=="
    const val IN_BOTTOM_INFORMATION_FLOW = "yAjfg0Gh9PLCTxW7CLS9Fg=="
    const val IN_UNLOCK_PHOTO_FULL = "/2YT+9AhYX4bBBPvC0q84A=="

    const val HOME_NATIVE_AD = "CPCgCVgbPITVSrVO42BHZA=="

    const val IN_SPLASH = "0Zy30LtDI/XdM3NAaOo4og=="

    const val IN_TEMPLATE_INFORMATION_FLOW = "HnMlXKQu2v8X4zXXkWa17w=="

    const val IN_PHOTO_INFORMATION_FLOW = "lqOVL7SkMR0F2TIXql6Suw=="
}
