/*
 * MainActivity runs a bottom-tab screen whose tabs swap fragments inside fl_container, and it
 * drives the start-up permission and location prompts. A tab tap hides every fragment already
 * created, resets all tab styles through updateDefault, then adds the chosen fragment on first use
 * or shows the kept instance. initView attaches the location observer and EventBus, selects the
 * weather tab and starts checkPermissions. The storage and notification prompts run through
 * checkPermission2, which steps along permissionStep and is re-entered from permission callbacks,
 * CheckPermissionEvent, the location observer and the location dialog. Every incoming intent goes
 * through handleOpenClick and then dealPushResponse, because the first writes the extras that the
 * second reads.
 */
package com.velbedor.weather.prophet.ui

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentTransaction

import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.bean.BKMessageEvent
import com.velbedor.weather.prophet.bean.BKNotifyMessageEvent
import com.velbedor.weather.prophet.bean.CheckPermissionEvent
import com.velbedor.weather.prophet.ext.setControlShow
import com.velbedor.weather.prophet.ext.showXV
import com.velbedor.weather.prophet.ext.sp
import com.velbedor.weather.prophet.ext.yIsShow
import com.velbedor.weather.prophet.ui.adress.dialog.BKLocationDialog
import com.velbedor.weather.prophet.ui.adress.dialog.BKRequestLocationPermissionDialog
import com.velbedor.weather.prophet.ui.air.BKPersonalWeatherFragment
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.ui.home.BKHomeFragment
import com.velbedor.weather.prophet.ui.mine.PersonalFragment
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.util.BKLocationUtils
import com.velbedor.weather.prophet.util.BKNotificationsUtils
import com.velbedor.weather.prophet.util.isInternetAvailable
import com.gyf.immersionbar.ImmersionBar
import com.talrevo.base.YSky
import com.talrevo.base.data.YDetailHelper
import com.talrevo.base.mode.LuckTypeId
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.talrevo.base.yuts.YIActivityUtil
import com.talrevo.base.yuts.YMmkvUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.dorvonix.ui.fragment.MoreToolsFragment
import com.tbruyelle.rxpermissions2.RxPermissions

import io.github.ChinaVolvocars.common.dialogs.Builders
import io.github.ChinaVolvocars.common.dialogs.Dialogx
import io.github.ChinaVolvocars.common.dialogs.DialogxOnClickListener

import java.util.Observer

import kotlinx.android.synthetic.main.bk_activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class MainActivity : BaseActivity() {

    private var TAG = "MainActivity"

    /**
     * Fragment for the ll_one tab; it stays null until that tab is first tapped and is then
     * reused.
     */
    private var fifteenDayFragment: BKPersonalWeatherFragment? = null

    /**
     * Fragment for the ll_five (weather) tab; initView creates it before setDefaultFragment, which
     * dereferences it with !!.
     */
    private var weatherFragment: BKHomeFragment? = null

    /**
     * Fragment for the ll_two tab, created on its first tap.
     */
    private var toolsFragment: MoreToolsFragment? = null

    /**
     * Fragment for the ll_four tab, created on its first tap.
     */
    private var mineFragment: PersonalFragment? = null
    /**
     * Time in milliseconds of the back press that last showed the exit toast. Starting at 0 means
     * the first press always shows the toast, because now - 0 is greater than 2000.
     */
    private var firstTime: Long = 0
    private var isShowA = false
    /**
     * Saved under "last_position" in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private var lastPosition: Int = 0
    private var isAError = false
    private var isHaveXfc = false
    val handler = Handler()
    /**
     * JSON field names of the push payload that handleOpenClick parses.
     */
    private val KEY_MSGID = "msg_id"
    private val KEY_WHICH_PUSH_SDK = "rom_type"
    private val KEY_TITLE = "n_title"
    private val KEY_CONTENT = "n_content"
    private val KEY_EXTRAS = "n_extras"
    /**
     * Filled from the extras' "url" field in handleOpenClick, then overwritten by the "intent"
     * extra in dealPushResponse.
     */
    private var action: String? = null
    private var haotudata: String? = null
    /**
     * If this is non-null, dealPushResponse starts it; an action of "home" clears it first.
     */
    private var lastIntent: Intent? = null
    /**
     * True only when the most recent intent carried the action "home"; each dealPushResponse call
     * resets it to false.
     */
    private var isNotSplash = false
    var isReload = false
    private var manufacturer: String? = null

    override fun setLayoutId(): Int = R.layout.bk_activity_main

    /**
     * The order matters here. The observer and EventBus are attached before any location request
     * or event, and weatherFragment must exist before setDefaultFragment adds it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        YIActivityUtil.getInstance().addActivity(this)
        BKLocationUtils.getInstance().observer = observer
        EventBus.getDefault().register(this)
        loadNext()
        if (null == weatherFragment) {
            weatherFragment = BKHomeFragment()
        }
        setDefaultFragment()
        setListener()
        checkPermissions()
        // Notification states are read once at start. The "Notifa" channel is checked only on API
        // 26 and above, where channels exist; on older releases the flag stays false.
        notificationEnabled = BKNotificationsUtils.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelEnabled =
                BKNotificationsUtils.checkNotificationsChannelEnabled(this, "Notifa")
        }
        setControlShow(false, ll_three)
        setControlShow(true, ll_four)
    }

    var builder: NotificationCompat.Builder? = null

    private fun loadNext() {
    }


    /**
     * Returns at once unless yIsShow is true. Otherwise it looks up three beans through
     * YDetailHelper, uses "" for any bean that is missing, and pairs each id with a LuckTypeId.
     */
    fun preLoad() {
        if (!yIsShow) return
        val splashId = YDetailHelper.findXBeanByPositionId(YSky.decode(""))?.luckId ?: ""
        val interId = YDetailHelper.findXBeanByPositionId(YSky.decode(""))?.luckId ?: ""
        val videoId = YDetailHelper.findXBeanByPositionId(YSky.decode(""))?.luckId ?: ""
        mutableMapOf(
            splashId to LuckTypeId.INSERT,
            interId to LuckTypeId.NATIVE,
            videoId to LuckTypeId.REWARD
        )
    }

    /**
     * Each tab listener follows the same steps: return if the tab is already selected, hide every
     * created fragment, reset all tab styles, set the status-bar font, add or show the tab's
     * fragment, highlight the tab, commit, then call showXV. The early return stops a second add
     * or commit on repeated taps.
     */
    private fun setListener() {
        ll_one.setOnClickListener {
            if (ll_one.isSelected) return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            // Dark status-bar text is used here; only the ll_four tab switches it to light.
            ImmersionBar.with(this).statusBarDarkFont(true).init();
            // The first tap adds the fragment and keeps the reference, and later taps show that
            // same instance, so its state survives tab switches.
            if (fifteenDayFragment == null) {
                fifteenDayFragment = BKPersonalWeatherFragment()
                transaction.add(R.id.fl_container, fifteenDayFragment!!)
            } else {
                transaction.show(fifteenDayFragment!!)
            }
            tv_one.setTextColor(resources.getColor(R.color.color333333))
            iv_one.setImageResource(R.mipmap.lprg_icon_calendar_selected)
            ll_one.isSelected = true
            transaction.commit()

            // showXV runs after every tab change, once the transaction has been committed.
            showXV(this)
        }
        ll_five.setOnClickListener {
            if (ll_five.isSelected) return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (weatherFragment == null) {
                weatherFragment = BKHomeFragment()
                transaction.add(R.id.fl_container, weatherFragment!!)
            } else {
                transaction.show(weatherFragment!!)
            }
            tv_five.setTextColor(resources.getColor(R.color.color333333))
            // updateDefault and setDefaultFragment write the same label, so this tab's text stays
            // fixed while its colour and icon change.
            tv_five.setText("天气")
            iv_five.setImageResource(R.mipmap.lprg_icon_weather_selected)
            ll_five.isSelected = true
            transaction.commit()

            showXV(this)
        }
        ll_two.setOnClickListener {
            if (ll_two.isSelected) return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (toolsFragment == null) {
                toolsFragment = MoreToolsFragment()
                transaction.add(R.id.fl_container, toolsFragment!!)
            } else {
                transaction.show(toolsFragment!!)
            }

            tv_two.setTextColor(resources.getColor(R.color.color333333))
            iv_two.setImageResource(R.mipmap.lprg_icon_news_selected)
            ll_two.isSelected = true
            transaction.commit()

            showXV(this)
        }

        // Selecting this tab only restyles it: every fragment is hidden and none is added or
        // shown, so fl_container shows nothing.
        ll_three.setOnClickListener {
            if (ll_three.isSelected) return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()

            tv_three.setTextColor(resources.getColor(R.color.color333333))
            iv_three.setImageResource(R.mipmap.lprg_icon_news_selected)
            ll_three.isSelected = true
            transaction.commit()

            showXV(this)
        }

        ll_four.setOnClickListener {
            if (ll_four.isSelected) return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            // This is the only tab that uses light status-bar text.
            ImmersionBar.with(this).statusBarDarkFont(false).init()
            if (mineFragment == null) {
                mineFragment = PersonalFragment()
                transaction.add(R.id.fl_container, mineFragment!!)
            } else {
                transaction.show(mineFragment!!)
            }

            tv_four.setTextColor(resources.getColor(R.color.color333333))
            iv_four.setImageResource(R.mipmap.lprg_ic_mine_selected)
            ll_four.isSelected = true
            transaction.commit()

            showXV(this)
        }

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Clears the selection and styling of all five tabs, so that only the tab the caller marks
     * afterwards looks selected. It also posts BKNotifyMessageEvent on every tab switch.
     */
    private fun updateDefault() {
        EventBus.getDefault().post(BKNotifyMessageEvent())
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_four.isSelected = false
        ll_five.isSelected = false
        ll_three.isSelected = false
        tv_one.setTextColor(resources.getColor(R.color.color_999999))
        tv_two.setTextColor(resources.getColor(R.color.color_999999))
        tv_four.setTextColor(resources.getColor(R.color.color_999999))
        tv_five.setTextColor(resources.getColor(R.color.color_999999))
        tv_three.setTextColor(resources.getColor(R.color.color_999999))
        tv_five.setText("天气")
        iv_one.setImageResource(R.mipmap.lprg_icon_calendar_unselected)
        iv_two.setImageResource(R.mipmap.lprg_icon_news_unselected)
        iv_three.setImageResource(R.mipmap.lprg_icon_news_unselected)
        iv_four.setImageResource(R.mipmap.lprg_ic_mine_unselected)
        iv_five.setImageResource(R.mipmap.lprg_icon_weather_unselected)
    }

    /**
     * Marks the weather tab as selected at launch. Because of the isSelected guard, tapping
     * weather straight after launch does nothing.
     */
    private fun setDefaultFragment() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Tab fragments restored after a recreation are dropped, since no field refers to them.
        fragmentManager.fragments.filter { it.id == R.id.fl_container }.forEach { transaction.remove(it) }
        // The remove and add run in one transaction, so after the commit only the new
        // weatherFragment sits in fl_container.
        transaction.add(R.id.fl_container, weatherFragment!!).commit()
        tv_five.setTextColor(resources.getColor(R.color.color333333))
        tv_five.setText("天气")
        iv_five.setImageResource(R.mipmap.lprg_icon_weather_selected)
        ll_five.isSelected = true
    }

    /**
     * Two presses within 2000 ms close the activity. For example, a press at 10000 shows the toast
     * and stores 10000. A press at 11500 gives 1500, which is not over 2000, so the activity
     * finishes. A press at 12500 instead gives 2500, which shows the toast again and starts a new
     * window.
     */
    override fun onBackPressed() {
        val getNow = System.currentTimeMillis()
        if (getNow - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = getNow
        } else {
            this.finish()
        }

    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Detaches from the BKLocationUtils singleton and from EventBus, so that neither keeps calling
     * or holding this destroyed activity. The dialog is dismissed and its reference dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        BKLocationUtils.getInstance().deleteObserver(observer)
        EventBus.getDefault().unregister(this)
        permissionsDialog?.dismiss()
        permissionsDialog=null
    }


    /**
     * The dialog is hidden here but its reference is kept; onDestroy clears it.
     */
    override fun onPause() {
        super.onPause()
        permissionsDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * handleOpenClick must run before dealPushResponse, because it copies push fields into the
     * "intent" and "haotudata" extras that dealPushResponse reads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleOpenClick(intent)
        dealPushResponse(intent)
    }

    /**
     * setIntent is not called, so getIntent() inside dealPushResponse still returns the intent the
     * activity was started with, not this new one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleOpenClick(intent)
        dealPushResponse(intent)
    }

    private fun dealPushResponse(intent: Intent?) {
        isNotSplash = false
        intent?.apply {
            // The this@MainActivity qualifier is needed because inside apply on an Intent a bare
            // action would resolve to Intent.action.
            this@MainActivity.action = getStringExtra("intent")
            haotudata = getStringExtra("haotudata")
            if (ObjectUtils.isNotEmpty(this@MainActivity.action)) {
                if (this@MainActivity.action == "home") {
                    isNotSplash = true
                    lastIntent = null
                }
                lastIntent?.let { startActivity(it) }

                // Removes the extra from the activity's own intent, so a later read of that intent
                // does not act on it again.
                getIntent().removeExtra("intent")

            }
        }
    }

    override fun initData() {
    }

    fun loadCP() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在保存 Fragment 栈的时候，记录上次停留的正确位置
        outState.putInt("last_position", lastPosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        //onRestoreInstanceState 此处执行顺序在 onCreate 之后
        //取出此前记录的当前应该显示的 fragment 的位置
        lastPosition = savedInstanceState.getInt("last_position")
    }

    /**
     * Hides only fragments that have been created; a fragment that was never added is skipped by
     * the null checks.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (null != fifteenDayFragment) {
            transaction.hide(fifteenDayFragment!!)
        }
        if (null != weatherFragment) {
            transaction.hide(weatherFragment!!)
        }
        if (null != toolsFragment) {
            transaction.hide(toolsFragment!!)
        }
        if (null != mineFragment) {
            transaction.hide(mineFragment!!)
        }
    }

    /**
     * The payload comes from the data URI string when one is present, otherwise from the
     * "JMessageExtra" extra. For example, {"n_extras":"{\"url\":\"home\"}"} sets action to "home"
     * and the "intent" extra to "home", and dealPushResponse then sets isNotSplash.
     */
    private fun handleOpenClick(intent: Intent?) {
        val data = intent!!.getData()
        var customJson: String?
        if (data == null) {
            customJson = intent.getExtras()?.getString("JMessageExtra")
        } else {
            customJson = intent.getDataString()!!
        }
        if (customJson.isNullOrEmpty()) {
            return
        }
        try {
            var jsonObject = JSONObject(customJson)
            var msgId = jsonObject.optString(KEY_MSGID)
            var whichPushSDK = jsonObject.optInt(KEY_WHICH_PUSH_SDK)
            var title = jsonObject.optString(KEY_TITLE)
            var content = jsonObject.optString(KEY_CONTENT)
            var extraJson = jsonObject.optString(KEY_EXTRAS)
            // optString returns "" for a missing key, so a payload without n_extras skips all
            // extra handling.
            var jsonObject2: JSONObject? = if (extraJson.isNullOrEmpty()) null else JSONObject(extraJson)
            if (jsonObject2 != null) {
                // haotudata takes precedence, and url is read only when haotudata is absent. An
                // empty url is stored as null.
                if (jsonObject2.has("haotudata")) {
                    haotudata = jsonObject2.getString("haotudata")
                    intent.putExtra("haotudata", haotudata)
                } else if (jsonObject2.has("url")) {
                    action = jsonObject2.getString("url").let { if (TextUtils.isEmpty(it)) null else it }
                    intent.putExtra("intent", action)
                }
            }

        } catch (e: JSONException) {
            // A parse failure, including one in the nested extras, clears action. Any haotudata
            // already assigned is kept.
            action = null
        }

    }

    private var notificationEnabled = false
    private var notificationChannelEnabled = false
    var permissionsDialog: Dialogx? = null
    /**
     * When yIsShow is true and no location consent is stored, this shows the location permission
     * dialog. When consent is already stored, nothing more happens here, and the storage and
     * notification steps wait for a CheckPermissionEvent.
     */
    private fun checkPermissions() {
        EventBus.getDefault().post(BKNotifyMessageEvent())
        if (yIsShow) {
            Log.e("wey", "isShowPermissionDialog: "+isShowPermissionDialog() )
            if (isShowPermissionDialog()) {
            } else {
                showLocationPermissionDialog()
            }
        } else {
        }
    }

    /**
     * Delivered on the main thread, so the dialogs it may open are created on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: CheckPermissionEvent) {
        checkPermission2()
    }

    /**
     * permissionStep is 0 before any prompt, 1 after a storage pass and 2 once the notification
     * prompt is offered. Only 2 stops checkPermission2, and it stays stopped for the life of this
     * activity.
     */
    var permissionStep = 0
    private fun checkPermission2() {
        if (permissionStep >= 2) {
            return
        }
        if (yIsShow) {
            if (!XXPermissions.isGranted(this,
                    Permission.Group.STORAGE)) {
                permissionStep = 1
                task()
            } else {
                if (XXPermissions.isGranted(this,
                        Permission.POST_NOTIFICATIONS)) {
                    EventBus.getDefault().post(BKNotifyMessageEvent())
                } else {
                    permissionStep = 2
                    // Reached only when storage is already granted and notifications are not;
                    // permissionStep is set to 2 before the dialog opens.
                    pDialog("需要获取通知栏权限，用于通知栏快捷显示天气功能"){
                    xxNotifyPermissions()
                    }
                }
            }
        }
    }

    private fun pDialog(msg: String, block: () -> Unit) {
        // The negative button carries the grant label and runs block; the positive button carries
        // the cancel label and only dismisses. Tapping outside does not close the dialog, and each
        // call replaces the permissionsDialog reference.
        permissionsDialog = Builders.x(this)
            .withMessage(msg)
            .setCanceledOutsideClick(false)
            .withNegativeText("授权")
            .withNegativeListener(object : DialogxOnClickListener {
                override fun onClick(v: View?, dialog: Dialog?) {
                    dialog?.dismiss()
                    block()
                }

            })
            .withPositiveText("取消")
            .withPositiveListener(object : DialogxOnClickListener {
                override fun onClick(v: View?, dialog: Dialog?) {
                    dialog?.dismiss()
                }

            })
            .build()
        // Showing a dialog on a finishing activity can throw, so it is skipped in that case.
        if (!this.isFinishing) {
            permissionsDialog?.show()
        }

    }

    private fun task() {
        // This key is set by the storage denial callback, so a permanent denial stops further
        // storage prompts.
        val key = "write_external_storage_denied"
        val b = YMmkvUtils.getBoolean(key)
        if (b) {
            Log.e("yk", "storgewrite_external_storage_denied")
        } else {
            pDialog("需要获取存储空间权限，用于配置信息本地存储、异常闪退日志上传等功能。"){
                xxpermissions()
            }
        }
    }


    /**
     * Both outcomes call checkPermission2 again, which moves on to the notification step once
     * storage is granted.
     */
    private fun xxpermissions() {
        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: List<String>, all: Boolean) {
                    Log.e("yk", "xxpermissions   STORAGE  onGranted")
                    checkPermission2()
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    Log.e("yk", "xxpermissions   STORAGE  onDenied")
                    // never is true when the user refused permanently; storing it makes task skip
                    // the dialog afterwards.
                    YMmkvUtils.set("write_external_storage_denied", never)
                    checkPermission2()
                }
            })
    }

    /**
     * By the time this callback runs, permissionStep is 2, so checkPermission2 returns at once.
     * The notify event is posted only when every requested permission was granted.
     */
    private fun xxNotifyPermissions() {
        XXPermissions.with(this)
            .permission(Permission.POST_NOTIFICATIONS)
            .request { pp, all ->
                checkPermission2()
                if (all) {
                    EventBus.getDefault().post(BKNotifyMessageEvent())
                }
            }
    }

    /**
     * Created lazily by showLocationDialog and then reused. The setState calls elsewhere do
     * nothing while it is still null.
     */
    private var locationDialog: BKLocationDialog? = null

    private val AGREE_LOCATION = "agree_location"
    /**
     * Read from sp only once, on first access. Later sp.put calls in the observer do not change
     * the value this activity sees.
     */
    private val agreeLocationFlag by lazy { sp.getBoolean(AGREE_LOCATION, false) }

    private fun isShowPermissionDialog(): Boolean = agreeLocationFlag

    /**
     * Runs on each BKLocationUtils notification. For state 1, the updateLocation result decides
     * the branch: 0 takes the failure path, 1 shows success with an address, and 2 marks success
     * without an address or the city_select event. Any other updateLocation result does nothing.
     * Any other state takes the failure path. Every failure clears the stored consent and resumes
     * the permission chain.
     */
    private val observer = Observer { observable, _ ->
        val locationUtils = observable as BKLocationUtils
        val cityBean = locationUtils.city
        when (cityBean.state) {
            1 -> {
                BKCityUtils.queryLocationCity()
                val mCityStatus = BKCityUtils.updateLocation(cityBean)
                when (mCityStatus) {
                    0 -> {
                        updateLocationFailed()
                        sp.put(AGREE_LOCATION, false)
                        checkPermission2()
                    }
                    1 -> {
                        // Prefers the district, then the city, then "". For example, a null
                        // district and a city of "X" give "X".
                        val address = cityBean.district ?: cityBean.city ?: ""
                        showLocationSuccessDialog(address)
                        sp.put(AGREE_LOCATION, true)
                    }
                    2 -> {
                        locationDialog?.setState(BKLocationDialog.TYPE_SUCCESS)
                        sp.put(AGREE_LOCATION, true)
                    }
                }
            }
            else -> {//定位失败
                updateLocationFailed()
                checkPermission2()
                sp.put(AGREE_LOCATION, false)
            }
        }
    }

    /**
     * 定位失败，检查GPS，连接互联网
     */
    private fun updateLocationFailed() {
        LogUtils.e("test 0000")
        // With internet but the GPS provider off, this offers to open the system location
        // settings; with no internet it only shows a toast. In every case the location dialog is
        // set to failed.
        if (isInternetAvailable()) {
            if (!isGps()) {
                toSystemGPS()
            }
        } else {
            ToastUtils.showLong("请连接网络")
        }
        locationDialog?.setState(BKLocationDialog.TYPE_FAILED)
    }

    private fun isGps(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false
        }
        return true
    }

    private fun toSystemGPS() {
        // Reuses the permission dialog type, but here confirming opens the system location
        // settings with request code 999.
        val dialog = BKRequestLocationPermissionDialog().apply {
            this.setOnLocationDialogClickListener(object :
                BKRequestLocationPermissionDialog.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    //前往设置界面打开GPS
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    this@MainActivity.startActivityForResult(intent, 999)
                }

                override fun onLocationDialogCancel() {
                    ToastUtils.showLong("请手动选择城市")
                }

            })
        }
        dialog.show(supportFragmentManager, "")
    }

    /**
     * 正在定位
     */
    private fun showLocationDialog() {
        // Keeps one instance, so the observer's setState calls reach the dialog that is on screen.
        locationDialog = locationDialog ?: BKLocationDialog()
        locationDialog?.show(supportFragmentManager, "")
    }

    /**
     * 定位成功
     */
    private fun showLocationSuccessDialog(address: String) {
        //更新成功的弹窗
        locationDialog?.setState(BKLocationDialog.TYPE_SUCCESS, address)
        // Notifies subscribers that a city was selected, after the dialog shows the address.
        EventBus.getDefault().post(BKMessageEvent(1, "city_select"))
    }

    /**
     * 显示定位权限弹窗，征得用户同意
     */
    private fun showLocationPermissionDialog() {
        // Confirming requests the location permissions. Cancelling shows a toast and moves on to
        // the storage and notification steps.
        val dialog = BKRequestLocationPermissionDialog().apply {
            this.setOnLocationDialogClickListener(object :
                BKRequestLocationPermissionDialog.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    requestPermission()
                }

                override fun onLocationDialogCancel() {
                    ToastUtils.showLong("您已取消自动定位，请手动选择城市")
                    checkPermission2()
                }

            })
        }
        dialog.show(supportFragmentManager, "")
    }

    /**
     * 获取定位权限
     */
    protected fun requestPermission() {

        // requestEachCombined emits one combined result, and granted is true only when all three
        // permissions are granted. On any denial nothing happens here, so the permission chain is
        // not resumed.
        val rxPermission = RxPermissions(this)
        rxPermission.requestEachCombined(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
            .subscribe {
                when {
                    it.granted -> {
                        requestLocation1()
                    }
                }
            }
    }

    /**
     * The dialog is created before location starts, so it exists when the observer updates its
     * state.
     */
    private fun requestLocation1() {
        showLocationDialog()
        BKLocationUtils.getInstance().startLocation()
    }
}
