package com.velbedor.weather.prophet.view

import android.content.Context
import android.util.AttributeSet

/** The app's name for the library's flow layout; layouts name this class so both packages' casts hold. */
class BKFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.dorvonix.ui.view.BKFlowLayout(context, attrs)
