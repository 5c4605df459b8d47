/*
 * Sets up an activity base: it creates mViewModel through initVM and registers observers in
 * startObserve, before the parent's initActivity runs.
 */
package com.velbedor.weather.prophet.ui.base

import android.os.Bundle
import com.velbedor.weather.prophet.vm.base.BKBaseViewModel

abstract class BaseVMActivity<VM : BKBaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
