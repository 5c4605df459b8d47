package com.velbedor.weather.prophet.ui.mine

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.velbedor.weather.prophet.R

/** Hint shown over the system notification settings: tells the user which switch to turn on. */
class BKUsageDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bk_activity_usage_dialog)
        findViewById<View>(R.id.tv_usage_know).setOnClickListener { finish() }
        findViewById<View>(R.id.ll_usage_root).setOnClickListener { finish() }
    }
}
