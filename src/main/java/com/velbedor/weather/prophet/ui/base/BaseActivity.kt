/*
 * Gives every screen one shared startup sequence. The theme is applied, the subclass's layout is
 * inflated, portrait orientation is requested, the system bars are styled, and then initView and
 * initData run in that order. Subclasses supply the layout id and the two init hooks, and may
 * override initImmersionBar or initActivity. The show and dismiss methods share one progress
 * dialog fragment, which is created lazily.
 */
package com.velbedor.weather.prophet.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.ext.appTheme
import com.velbedor.weather.prophet.ui.BKProgressDialogFragment
import com.gyf.immersionbar.ImmersionBar

/**
 * 所有可用Activity的基类
 */
abstract class BaseActivity : AppCompatActivity() {

    private lateinit var progressDialogFragment: BKProgressDialogFragment

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so that views inflated afterwards use its
        // attributes.
        setTheme(appTheme)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())

        //让竖屏竖着显示
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar()
        // This runs after setContentView, so the hooks can look up views from the layout.
        initActivity(savedInstanceState)
    }

    protected open fun initActivity(savedInstanceState: Bundle?) {
        // initView runs before initData, so data loading can rely on the views being ready.
        initView(savedInstanceState)
        initData()
        if (localClassName.contains("splash")) return
    }

    /**
     * The default immersive status bar configuration, need to set other configuration,
     * can be rewriting this method.
     * 默认的全面屏沉浸式状态栏配置，需要设置其他配置，可重写该方法.
     */
    open fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color000000)
            .init()
    }

    /**
     * The fragment is created on the first call and reused after that. The isAdded check keeps the
     * same instance from being shown twice, which the fragment manager would reject.
     */
    fun showProgressDialog(message: Int) {
        if (!::progressDialogFragment.isInitialized)
            progressDialogFragment = BKProgressDialogFragment.newInstance()
        if (!progressDialogFragment.isAdded)
            progressDialogFragment.show(supportFragmentManager, message, false)
    }

    fun dismissProgressDialog() {
        // If the dialog was never shown, this call does nothing.
        if (::progressDialogFragment.isInitialized) {
            if (progressDialogFragment.isVisible)
                // Allowing state loss means the dialog can still be dismissed after the activity
                // has saved its state.
                progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
