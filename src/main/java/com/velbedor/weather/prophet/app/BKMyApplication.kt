/*
 * Sets up process-wide services before any activity runs: it stores the application context in
 * CONTEXT, initializes MMKV and utilcode, tracks activities in YIActivityUtil, then starts Koin
 * with one module. The module shares one BKRemoteDataSource among singleton repositories, and each
 * view model gets its repository through get().
 */
package com.velbedor.weather.prophet.app

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.talrevo.base.yuts.YIActivityUtil
import com.tencent.mmkv.MMKV
import com.velbedor.weather.prophet.adapter.BKActivityLifecycleCallbacksAdapter
import com.velbedor.weather.prophet.config.BKAppConfig
import com.velbedor.weather.prophet.ext.sp
import com.velbedor.weather.prophet.repository.BKMainRepository
import com.velbedor.weather.prophet.repository.BKSplashRepository
import com.velbedor.weather.prophet.repository.BKWeatherRepository
import com.velbedor.weather.prophet.repository.datasource.BKRemoteDataSource
import com.velbedor.weather.prophet.vm.BKFeedbackViewModel
import com.velbedor.weather.prophet.vm.BKMainViewModel
import com.velbedor.weather.prophet.vm.BKSplashViewModel
import com.velbedor.weather.prophet.vm.BKWeatherViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class BKMyApplication : Application() {

    companion object {
        /**
         * Set in onCreate; as with any lateinit, reading it before then throws.
         */
        lateinit var CONTEXT: Context
    }

    private val appModule = module {
        single { BKRemoteDataSource() }
        single { BKMainRepository(get()) }
        single { BKSplashRepository(get()) }
        single { BKWeatherRepository(get()) }
        viewModel { BKSplashViewModel(get()) }
        viewModel { BKMainViewModel(get()) }
        viewModel { BKWeatherViewModel(get()) }
        viewModel { BKFeedbackViewModel(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        // Must run before any MMKV read, such as YMmkvUtils.
        MMKV.initialize(this)
        Utils.init(this)
        registerActivityLifecycleCallbacks(BKActivityLifecycleCallbacksAdapter(
            onActivityCreated = { activity, _ -> YIActivityUtil.getInstance().addActivity(activity) },
            onActivityDestroyed = { YIActivityUtil.getInstance().removeActivity(it) }
        ))
        // Stopping any running Koin first keeps startKoin from failing when a Koin instance
        // already exists.
        stopKoin()
        startKoin {
            androidContext(this@BKMyApplication)
            modules(appModule)
        }
    }

    fun initJLConfig() {
        BKAppConfig.setAgree(true)
    }

    fun initDst() {
        // A one-time flag: the first call stores true, and every later call returns at once.
        if (sp.getBoolean("is_init_dst", false)) return
        sp.put("is_init_dst", true)
    }
}
