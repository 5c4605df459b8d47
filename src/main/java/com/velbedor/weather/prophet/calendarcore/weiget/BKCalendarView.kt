package com.velbedor.weather.prophet.calendarcore.weiget

import android.content.Context
import android.util.AttributeSet

/** The app's name for the library's month calendar; bk_fragment_calendar names this class so both packages' casts hold. */
class BKCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.dorvonix.ui.view.BKCalendarView(context, attrs)
