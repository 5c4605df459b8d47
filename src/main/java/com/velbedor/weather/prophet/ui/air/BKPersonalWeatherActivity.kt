/*
 * Hosts BKPersonalWeatherFragment in fl_pw_container, with a back button that finishes the
 * activity.
 */
package com.velbedor.weather.prophet.ui.air

import android.os.Bundle
import android.view.View
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.ui.base.BaseActivity

class BKPersonalWeatherActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.bk_activity_personal_weather

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_pw_back).setOnClickListener { finish() }
        // Adding only on a fresh start avoids a second fragment when the system restores the first
        // one after recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_pw_container, BKPersonalWeatherFragment()).commit()
        }
    }

    override fun initData() = Unit
}
