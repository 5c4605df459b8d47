/*
 * Shows an about screen with a fixed title and the app version, makes the back button close the
 * screen, and writes one line to the log at error level. initData pads the top bar for the status
 * bar, turns on dark mode and fills in the texts. initView sets up the back button and makes the
 * log call. Both methods look views up by id, so the layout from setLayoutId must already be set
 * when they run.
 */
package com.velbedor.weather.prophet.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.velbedor.weather.prophet.util.XAESEncrypt
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.mywhether.weather.forecast.R

class BKAboutUsActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        // The layout comes from the com.velbedor.weather.prophet R class, while the view ids in
        // this activity come from the imported com.mywhether.weather.forecast R class.
        return com.velbedor.weather.prophet.R.layout.jy_activity_about_us
    }

    override fun initData() {
        BKStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        // darkMode is called with true for this screen, after the status bar padding is applied to
        // rl_top.
        BKStatusBarUtil.darkMode(this, true)

        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The version name from AppUtils is prefixed with "V", so a version name of 3.1 is shown
        // as V3.1.
        findViewById<TextView>(R.id.tv_version).text = "V" + AppUtils.getAppVersionName()
    }

    /**
     * The string passed to XAESEncrypt.encode is a JSON array of 22 objects with positionId 0
     * through 21. All of them share the same appVersion, luckSource, luckSize, weight and empty
     * ext fields. Their luckTypeId is 55, 56, 57 or 58, and several entries reuse the same luckId.
     * Only the value returned by encode goes to LogUtils.e, and nothing is stored or returned, so
     * editing the array changes nothing but the log output on each run of initView.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The back button just finishes the activity and sets no result.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v->
            finish()
        }

        // Logs the encrypted ad position config
        LogUtils.e(XAESEncrypt.encode("[{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_1\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":55,\"positionId\":0,\"positionName\":\"开屏广告\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_2\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":1,\"positionName\":\"首页内嵌信息流1\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":2,\"positionName\":\"首页内嵌信息流2\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_2\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":3,\"positionName\":\"城市底部信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_2\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":4,\"positionName\":\"空气质量信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_2\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":5,\"positionName\":\"日历页底部信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_2\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":6,\"positionName\":\"黄历页底部信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_4\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":7,\"positionName\":\"插电信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":8,\"positionName\":\"拔电信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":9,\"positionName\":\"WiFi连接信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":10,\"positionName\":\"主功能结果页信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":11,\"positionName\":\"WiFi断开信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":12,\"positionName\":\"安装信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":13,\"positionName\":\"卸载信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":57,\"positionId\":14,\"positionName\":\"Home键信息流\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":58,\"positionId\":15,\"positionName\":\"主要功能信息流1\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":58,\"positionId\":16,\"positionName\":\"主要功能信息流2\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":58,\"positionId\":17,\"positionName\":\"主要功能信息流3\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_3\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":58,\"positionId\":18,\"positionName\":\"主要功能信息流4\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_5\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":56,\"positionId\":19,\"positionName\":\"主功能全屏视频\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_1\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":55,\"positionId\":20,\"positionName\":\"主功能开屏\",\"weight\":100},{\"appVersion\":311,\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\",\"luckId\":\"YOUR_PLACEMENT_ID_6\",\"luckSize\":\"无\",\"luckSource\":6,\"luckTypeId\":56,\"positionId\":21,\"positionName\":\"主功能插屏\",\"weight\":100}]"))
    }
}
