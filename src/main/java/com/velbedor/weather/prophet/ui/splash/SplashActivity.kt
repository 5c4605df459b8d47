/*
 * Runs the splash screen. It resets a stored flag and starts a request that stores agreement URLs,
 * without waiting for that request. Meanwhile it shows the consent dialog on first use, or goes
 * straight on. Going on initialises app config and, after a 2000 ms delay, opens MainActivity and
 * finishes. View model observers react to the IP region result and to device login. Both handlers
 * are cleared on destroy, and back is swallowed throughout.
 */
package com.velbedor.weather.prophet.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.widget.FrameLayout

import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.app.BKMyApplication
import com.velbedor.weather.prophet.app.BKMyApplication.Companion.CONTEXT
import com.velbedor.weather.prophet.config.BKAppConfig
import com.velbedor.weather.prophet.ext.sp
import com.velbedor.weather.prophet.ext.showXNAd
import com.velbedor.weather.prophet.ui.MainActivity
import com.velbedor.weather.prophet.ui.base.BaseVMActivity
import com.velbedor.weather.prophet.vm.BKSplashViewModel
import com.talrevo.base.YSky
import com.blankj.utilcode.util.LogUtils
import com.velbedor.weather.prophet.api.BKRetrofitClient
import com.dorvonix.ui.utils.BKMmkvUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashActivity : BaseVMActivity<BKSplashViewModel>() {
    /**
     * Set by the loginDeviceBean observer once a non-empty token arrives.
     */
    var isLoginSuccess = false

    var isAnimationEnd = false

    private var isLocation = false

    override fun setLayoutId(): Int {
        return R.layout.bk_activity_splash
    }

    override fun initView(savedInstanceState: Bundle?) {
        initDate()
    }

    private fun initDate() {
        sp.put("is_init_dst", false)
        getAgreementList()
    }

    /**
     * Reached either after the user agrees in the dialog or directly when BKAppConfig already
     * reports agreement. It then leads through setSplashAnim to next().
     */
    private fun initConfig() {
        (CONTEXT as BKMyApplication).initJLConfig()
        setSplashAnim()
    }

    @SuppressLint("CheckResult")
    private fun setSplashAnim() {
        next()
    }

    private var isLogin = false

    private fun login() {
        Log.e("Wey", " login start")
        if(isLogin) return
        isLogin = true
    }

    private val handler = Handler(Looper.getMainLooper())
    private fun getAgreementList() {
        // The scope is not tied to the activity lifecycle. The agreement check below runs at once,
        // without waiting for this request.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = BKRetrofitClient(2)
                    .getService()
                //发起网络请求
                val response = apiService.getAgreementConfig()
                // URLs are written only for code 200 with non-null data. Any other response leaves
                // previously stored URLs as they were.
                if (response.code == 200 && response.data != null) {
                    response.data.forEach {
                        // protocolType 1 is the privacy URL, 2 the user agreement, 3 the
                        // third-party SDK list and 4 the personal information list. Null entries
                        // and other types are skipped, and a later entry of the same type
                        // overwrites an earlier one.
                        if (it != null && it.protocolType == 1) {
                            BKMmkvUtil.set("privacy_agreement", it.protocolUrl)
                        }
                        if (it != null && it.protocolType == 2) {
                            BKMmkvUtil.set("user_agreement", it.protocolUrl)
                        }
                        if (it != null && it.protocolType == 3) {
                            BKMmkvUtil.set("sdk_list_agreement", it.protocolUrl)
                        }
                        if (it != null && it.protocolType == 4) {
                            BKMmkvUtil.set("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!BKAppConfig.isAgree()) {
            // Cancel finishes the splash. Agree continues into initConfig, which starts the timer
            // to MainActivity.
            BKAgreementDialog.showAgreementDialog(this, object : BKAgreementDialog.AgreementCallBack {

                override fun onDelay() {
                    finish()
                }

                override fun onAgree() {
                    LogUtils.e("aaaaaaaaaa")
                    initConfig()
                }
            })
        } else {
            initConfig()
        }
    }



    /**
     * Shows a splash ad inside fl_container and runs intoBlock from the ad helper's completion
     * callback.
     */
    private fun adSplash(intoBlock: () -> Unit) {
        Log.e("wey","into start screen ad")
        showXNAd(this, findViewById<FrameLayout>(com.mywhether.weather.forecast.R.id.fl_container), "0Zy30LtDI/XdM3NAaOo4og==") {
            intoBlock()
        }
    }


    private var index: Int = 0

    /**
     * Reads the tab index the splash was started with, defaulting to 0, and schedules the move to
     * MainActivity 2000 ms later.
     */
    fun next() {
        index = intent.getIntExtra("index", 0)
        mHandler.postDelayed(mGoMainTask, 2000)
    }

    fun openHome(index: Int) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        // If a MainActivity already sits in the task, CLEAR_TOP removes the activities above it.
        // finish() keeps the splash out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private val mHandler = Handler()
    private val mGoMainTask = Runnable {
        LogUtils.eTag("splash","goMain")
        openHome(index)
    }

    private var isGetLASwitch: Boolean? = false
    private var isLoaSplash: Boolean? = isGetLASwitch

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending task stops a destroyed splash from opening MainActivity when the
        // 2000 ms delay expires.
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacks(mGoMainTask)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed so the user cannot leave mid-splash; other keys go to the default
        // handling.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun initVM(): BKSplashViewModel {
        return getViewModel()
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.ipRegionBean.observe(this) {
            Log.e("yk", "ipRegionBean   windowEnable  ${it.windowEnable}")
            // The stored value defaults to the new one, so the first result never triggers. Stored
            // false with new true calls initDst; stored true, or new false, does not. The new
            // value is then saved.
            if(!sp.getBoolean("is_windowEnable", it.windowEnable) && it.windowEnable){
                (CONTEXT as BKMyApplication).initDst()
            }
            sp.put("is_windowEnable", it.windowEnable)
        }

        mViewModel.loginDeviceBean.observe(this) {
            // Logins with an empty token are ignored. next() runs again only if isAnimationEnd is
            // set, and the ad shows only when YSky.yIsShow, with an empty completion block.
            if (it.token.isNotEmpty()) {
                Log.e("wey","userId:${it.userId}")
                isLoginSuccess = true
                if(isAnimationEnd) next()
                if(YSky.yIsShow){
                    adSplash {
                    }
                }
                getAllConfigFinish()
            }
        }
    }

    private fun getAllConfigFinish(){
    }

}
