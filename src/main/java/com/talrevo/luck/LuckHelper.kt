// Stand-in for the maker's ad helper: ads are off, so the vivo SDK is never started.
package com.talrevo.luck

import android.content.Context
import com.talrevo.luck.listener.VivoInitCallback

object LuckHelper {
    fun initVivoSdk(context: Context, appId: String?, callback: VivoInitCallback?) {
        callback?.onFail("ads are off")
    }
}
