/*
 * Shows a screen with three permission rows (storage, notifications, location) and a button that
 * opens an auto-start page. setPermissionData redraws every row from the current grant state; it
 * runs at start and after each permission result. Granting location starts a location run through
 * the BKLocationUtils singleton, and the result arrives at the observer field. On success the
 * screen moves on to MainActivity; on failure it checks the network and GPS. The observer is
 * registered in initView and removed in onDestroy, which also clears mHandler's pending posts.
 */
package com.velbedor.weather.prophet.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbedor.weather.prophet.bean.BKMessageEvent
import com.velbedor.weather.prophet.bean.BKPermisssionMessageEvent
import com.velbedor.weather.prophet.ext.checkMinePermission
import com.velbedor.weather.prophet.ui.MainActivity
import com.velbedor.weather.prophet.ui.adress.dialog.BKLocationDialog
import com.velbedor.weather.prophet.ui.adress.dialog.BKRequestLocationPermissionDialog
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.util.BKLocationUtils
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.velbedor.weather.prophet.util.MobileInfoUtils
import com.velbedor.weather.prophet.util.isInternetAvailable
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.talrevo.base.yuts.YMmkvUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mywhether.weather.forecast.R
import com.tbruyelle.rxpermissions2.RxPermissions

import io.github.ChinaVolvocars.common.dialogs.Builders

import java.util.Observer

import org.greenrobot.eventbus.EventBus

class ApplyPermissionActivity : BaseActivity() {
    //是否显示权限之前的弹窗
    private var isShowPermissionDialog = false
    /**
     * Created on first use by showLocationDialog and reused after that; until then it is null, so
     * every setState call on it does nothing.
     */
    private var locationDialog: BKLocationDialog? = null

    /**
     * Bound to the main looper so the delayed event post runs on the UI thread; its queue is
     * emptied in onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    override fun initView(savedInstanceState: Bundle?) {
        BKStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_pro_top))
        setPermissionData()
        // Registered on a shared singleton and paired with deleteObserver in onDestroy.
        BKLocationUtils.getInstance().setObserver(observer)

    }

    /**
     * Each row follows one rule: granted shows 已开启, disabled, with the grey background; otherwise
     * it shows 去开启, enabled, with the normal background. Calling it again after any result keeps
     * the buttons in step. Location uses checkMinePermission instead of an XXPermissions check.
     */
    fun setPermissionData() {

        if (XXPermissions.isGranted(
                this,
                Permission.Group.STORAGE
            )
        ) {
            findViewById<TextView>(R.id.btn_storage).text = "已开启"
            findViewById<TextView>(R.id.btn_storage).isEnabled = false
            findViewById<TextView>(R.id.btn_storage)
                .setBackgroundResource(com.velbedor.weather.prophet.R.drawable.lprg_btn_d5d5d5_radius_10)
        } else {
            findViewById<TextView>(R.id.btn_storage).text = "去开启"
            findViewById<TextView>(R.id.btn_storage).isEnabled = true
            findViewById<TextView>(R.id.btn_storage)
                .setBackgroundResource(com.velbedor.weather.prophet.R.drawable.lprg_btn_radius_10)
        }

        if (XXPermissions.isGranted(
                this,
                Permission.POST_NOTIFICATIONS
            )
        ) {
            findViewById<TextView>(R.id.btn_notify).text = "已开启"
            findViewById<TextView>(R.id.btn_notify).isEnabled = false
            findViewById<TextView>(R.id.btn_notify)
                .setBackgroundResource(com.velbedor.weather.prophet.R.drawable.lprg_btn_d5d5d5_radius_10)
        } else {
            findViewById<TextView>(R.id.btn_notify).text = "去开启"
            findViewById<TextView>(R.id.btn_notify).isEnabled = true
            findViewById<TextView>(R.id.btn_notify)
                .setBackgroundResource(com.velbedor.weather.prophet.R.drawable.lprg_btn_radius_10)
        }

        if (checkMinePermission()) {
            findViewById<TextView>(R.id.btn_position).text = "已开启"
            findViewById<TextView>(R.id.btn_position).isEnabled = false
            findViewById<TextView>(R.id.btn_position)
                .setBackgroundResource(com.velbedor.weather.prophet.R.drawable.lprg_btn_d5d5d5_radius_10)
        } else {
            findViewById<TextView>(R.id.btn_position).text = "去开启"
            findViewById<TextView>(R.id.btn_position).isEnabled = true
            findViewById<TextView>(R.id.btn_position)
                .setBackgroundResource(com.velbedor.weather.prophet.R.drawable.lprg_btn_radius_10)
        }

        // Posted on every call, including the first one from initView and each refresh after a
        // permission result.
        EventBus.getDefault().post(BKPermisssionMessageEvent())
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener {
            finish()
        }
        // Calls MobileInfoUtils.jumpStartInterface with this activity; the context argument is not
        // used.
        findViewById<TextView>(R.id.btn_firing).setOnClickListener {
            getAppDetailSettingIntent(this)
        }
        findViewById<TextView>(R.id.btn_storage).setOnClickListener {
            task()
        }
        findViewById<TextView>(R.id.btn_notify).setOnClickListener {
            // Storage and notification requests both go through pDialog first, so the system
            // prompt appears only after the user taps 授权 in the explanation dialog.
            pDialog("需要获取通知栏权限，用于通知栏快捷显示天气功能") {
                xxNotifyPermissions()
            }
        }
        findViewById<TextView>(R.id.btn_position).setOnClickListener {
            showLocationPermissionDialog()
        }
    }

    private fun showLocationPermissionDialog() {
        isShowPermissionDialog = true
        val dialog = BKRequestLocationPermissionDialog()
        dialog.setOnLocationDialogClickListener(object :
            BKRequestLocationPermissionDialog.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                requestPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS

                )
            }

            override fun onLocationDialogCancel() {
                ToastUtils.showLong("您已取消自动定位，请手动选择城市")
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    @SuppressLint("CheckResult")
    protected fun requestPermission(vararg permissions: String) {
        // requestEachCombined emits one combined result. It is granted only if all three
        // permissions are granted; otherwise the rationale flag is set when at least one was
        // denied without "never ask again". Every branch refreshes the rows, but only a full grant
        // starts locating.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            )
            .subscribe { permission ->
                if (permission.granted) {
                    setPermissionData()
                    requestLocation()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    setPermissionData()
                    // Denied permission without ask never again
                } else {
                    setPermissionData()
                    // Denied permission with ask never again
                }
            }
    }

    /**
     * 定位
     */
    private fun requestLocation() {
        // The progress dialog is shown before locating starts, so the observer's setState calls
        // have a dialog to update.
        showLocationDialog()
        BKLocationUtils.getInstance().startLocation()
    }

    fun showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = BKLocationDialog()
        }
        // The same instance is shown again on each call, so a second locate attempt reuses the
        // dialog that may already hold a failed state.
        locationDialog?.show(supportFragmentManager, "")
    }

    fun showLocationSuccessDialog(address: String, hasLocationCityEntity: Boolean) {
        locationDialog?.setState(BKLocationDialog.TYPE_SUCCESS, address)
        // The city_select event is delayed 100 ms through mHandler, while MainActivity is started
        // and this activity is finished right away.
        mHandler.postDelayed({
            // 发送状态更新的消息
            EventBus.getDefault().post(BKMessageEvent(1, "city_select"))
        }, 100)
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP brings an existing MainActivity to the top and removes the activities above it
        // from the task.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        startActivity(intent)
        finish()
    }

    /**
     * 定位失败：检查网络与GPS，并更新定位弹窗状态
     */
    fun updateLocationFailed() {
        LogUtils.e("test 0000")
        // With internet but GPS off, the user is offered the system location settings; with no
        // internet, a toast asks for a connection. The dialog is marked failed in every case.
        if (isInternetAvailable()) {
            if (!isGps()) {
                toSystemGPS()
            }
        } else {
            ToastUtils.showLong("请连接网络")
        }
        locationDialog?.setState(BKLocationDialog.TYPE_FAILED)
    }

    private fun toSystemGPS() {
        val dialog = BKRequestLocationPermissionDialog()
        dialog.setOnLocationDialogClickListener(object :
            BKRequestLocationPermissionDialog.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // Request code 999 is matched in onActivityResult.
                startActivityForResult(intent, 999)
            }

            override fun onLocationDialogCancel() {
                ToastUtils.showLong("请手动选择城市")
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked. GPS is queried again, and locating restarts only if it
        // is now on; otherwise nothing happens.
        if (requestCode == 999) {
            if (isGps()) {
                requestLocation()
            }
        }
    }

    /**
     * 判断是否开启了GPS
     */
    private fun isGps(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts, so a device with only network location enabled returns
        // false and is sent to the settings screen.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true
        }
        return false
    }

    /**
     * 定位结果监听
     */
    private val observer = Observer { observable, o ->
        val info = (observable as BKLocationUtils).city

        // A state other than 1 is treated as a failure without consulting BKCityUtils.
        if (info.state == 1) {
            // Queried before updateLocation runs, so it reflects the stored location city from
            // before this result.
            val localBean = BKCityUtils.queryLocationCity()
            // Result 0 takes the failure path. Result 1 takes the success path, which leaves this
            // screen. Result 2 only marks the dialog successful with no address and stays here.
            // Any other value does nothing.
            when (BKCityUtils.updateLocation(info)) {
                //定位出错
                0 -> {
                    //判断网络
                    updateLocationFailed()
                }
                //定位成功
                1 -> {
                    // A non-empty district is preferred, then the city. If both are null, an empty
                    // address is shown.
                    val addressStr = info.district?.ifEmpty { null } ?: info.city ?: ""
                    showLocationSuccessDialog(addressStr, localBean != null)
                }
                //定位到本地
                2 -> {
                    locationDialog?.setState(BKLocationDialog.TYPE_SUCCESS)
                }
            }
        } else {
            updateLocationFailed()
        }
    }

    private fun task() {
        // Once a denial with "never ask again" has been stored, tapping the storage button only
        // logs and shows no dialog.
        if (YMmkvUtils.getBoolean("write_external_storage_denied")) {
            Log.e("yk", "storgewrite_external_storage_denied")
        } else {
            pDialog("需要获取存储空间权限，用于配置信息本地存储、异常闪退日志上传等功能。") {
                xxpermissions()
            }
        }
    }

    /**
     * The negative button shows 授权 and runs block after dismissing; the positive button shows 取消
     * and only dismisses. Tapping outside does not close the dialog.
     */
    private fun pDialog(message: String, block: () -> Unit) {
        Builders.x(this)
            .withMessage(message)
            .setCanceledOutsideClick(false)
            .withNegativeText("授权")
            .withNegativeListener { view, dialog ->
                dialog?.dismiss()
                block()
            }
            .withPositiveText("取消")
            .withPositiveListener { view, dialog -> dialog?.dismiss() }
            .build().show()
    }

    private fun xxpermissions() {
        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    Log.e("yk", "xxpermissions   STORAGE  onGranted")
                    setPermissionData()
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    Log.e("yk", "xxpermissions   STORAGE  onDenied")
                    // Stores doNotAskAgain, so a plain denial writes false and the user can be
                    // asked again; the grant path never writes this key.
                    YMmkvUtils.set("write_external_storage_denied", doNotAskAgain)
                    setPermissionData()
                }
            })
    }

    internal fun xxNotifyPermissions() {//单个权限申请
        XXPermissions.with(this)
            .permission(Permission.POST_NOTIFICATIONS) // 申请单个权限
            .request { permissions, all ->
                if (!all) {
                    return@request
                }
                setPermissionData()
                EventBus.getDefault().post(BKPermisssionMessageEvent())
            }
    }

    /**
     * Unlike requestPermission, this asks for background location instead of the extra-commands
     * permission, and it refreshes the rows only on a full grant.
     */
    private fun xxPositionPermissions() {
        XXPermissions.with(this)
            .permission(Permission.ACCESS_COARSE_LOCATION) // 申请多个权限
            .permission(Permission.ACCESS_FINE_LOCATION) // 申请多个权限
            .permission(Permission.ACCESS_BACKGROUND_LOCATION) // 申请多个权限
            .request { permissions, all ->
                if (!all) {
                    return@request
                }
                setPermissionData()
            }
    }

    private fun getAppDetailSettingIntent(context: Context) {
        MobileInfoUtils.jumpStartInterface (this) //跳转到自启动页面
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the observer keeps later location results away from this activity. Clearing the
        // handler drops any pending delayed post, including the city_select event if it has not
        // run yet.
        BKLocationUtils.getInstance().deleteObserver(observer)
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun setLayoutId(): Int {
        return com.velbedor.weather.prophet.R.layout.ac_apply_permission
    }
}
