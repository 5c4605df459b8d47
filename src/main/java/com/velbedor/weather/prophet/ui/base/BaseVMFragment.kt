/*
 * Sets up a fragment base: it sets mViewModel from initVM and starts observing before the parent's
 * onViewCreated runs, so both are ready for whatever that step does.
 */
package com.velbedor.weather.prophet.ui.base

import android.os.Bundle
import android.view.View
import com.velbedor.weather.prophet.vm.base.BKBaseViewModel

abstract class BaseVMFragment<VM : BKBaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }
}
