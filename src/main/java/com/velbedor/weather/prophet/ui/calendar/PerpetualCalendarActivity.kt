/*
 * Hosts a BKCalendarFragment inside fl_container, which is declared in its own layout, and applies
 * its own status bar styling.
 */
package com.velbedor.weather.prophet.ui.calendar

import android.os.Bundle
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.ui.home.BKCalendarFragment
import com.gyf.immersionbar.ImmersionBar

/**
 * 万年历
 */

class PerpetualCalendarActivity : BaseActivity() {

    /**
     * The fragment is created lazily, so it is only built when it is first added.
     */
    private val calendarFragment by lazy { BKCalendarFragment() }

    override fun initView(savedInstanceState: Bundle?) {

        val fragTransaction = supportFragmentManager.beginTransaction()

        // onCreate calls this after BaseActivity.initImmersionBar, so dark status bar font is
        // requested again here.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()


        // A recreated activity keeps the fragment the manager restored.
        if (savedInstanceState == null) fragTransaction.add(R.id.fl_container, calendarFragment)

        // The commit runs even when nothing was added because the activity was restored.
        fragTransaction.commit()

    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.perpetual_calendar_activity
    }

}
