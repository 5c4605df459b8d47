/*
 * Shows only the manage-space layout; both setup hooks are empty, so the screen has no behaviour
 * beyond what the layout holds.
 */
package com.velbedor.weather.prophet.ui

import android.os.Bundle

import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.ui.base.BaseActivity

class BKManageSpaceActivity: BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.bk_activity_manage_space
    }

    override fun initView(savedInstanceState: Bundle?) {
      
    }

    override fun initData() {
     
    }

}
