/*
 * Lets the user add a city to the saved list, either by typing a name, by picking from two
 * fragment tabs in a ViewPager2, or by detecting the device location. A search match is checked
 * against the ten-city limit and against duplicate codes, then inserted through BKCityUtils. A
 * city_select event is posted after 100 ms, and MainActivity is started before this screen
 * finishes. Location runs in a fixed order: a permission check, then requestLocation, which shows
 * the progress dialog and arms isRequLocation. The observer then reacts to each BKLocationUtils
 * notification. fromType controls whether location starts on its own and where the back action
 * leads.
 */
package com.velbedor.weather.prophet.ui.adress

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKMessageEvent
import com.velbedor.weather.prophet.ext.hideSoftInput
import com.velbedor.weather.prophet.ui.MainActivity
import com.velbedor.weather.prophet.ui.adress.dialog.BKLocationDialog
import com.velbedor.weather.prophet.ui.adress.dialog.BKRequestLocationPermissionDialog
import com.velbedor.weather.prophet.ui.base.BaseVMActivity
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.util.BKLocationUtils
import com.velbedor.weather.prophet.util.BKRxUtils
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.velbedor.weather.prophet.util.isInternetAvailable
import com.velbedor.weather.prophet.vm.BKWeatherViewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.bk_activity_address_select.*

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 选择地址
 */
class BKCitySelectActivity : BaseVMActivity<BKWeatherViewModel>() {
    /**
     * Defaults to home; only TYPE_FROM_SPLASH changes behaviour, so any other value acts like
     * home. It is also passed to both fragments.
     */
    private var fromType = TYPE_FROM_HOME
    /**
     * Runs the delayed EventBus posts on the main thread; onDestroy clears it so no queued post
     * runs after the activity is gone.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Created on first use, when initView binds it to rvSearchAddress.
     */
    private val searchAddressAdapter by lazy {
        BKSearchCityAdapter(com.velbedor.weather.prophet.R.layout.bk_item_search_address)
    }

    override fun initVM(): BKWeatherViewModel {
        return getViewModel()
    }

    companion object {
        const val TYPE_FROM_SPLASH = 0
        const val TYPE_FROM_HOME = 1
        private const val KEY_TYPE = "keyType"

        /**
         * Stores type under KEY_TYPE; initView reads it back with home as the fallback.
         */
        fun show(context: Context, type: Int) {
            context.startActivity(Intent(context, BKCitySelectActivity::class.java).apply {
                putExtra(KEY_TYPE, type)
            })
        }
    }


    override fun setLayoutId(): Int {
        return com.velbedor.weather.prophet.R.layout.bk_activity_address_select
    }

    private var viewpagerAdapter: BKBaseFragmentAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        BKStatusBarUtil.setPaddingSmart(this, toolbar)
        fromType = intent.getIntExtra(KEY_TYPE, TYPE_FROM_HOME)
        // Pre-fills the location label from the saved location city, preferring the district and
        // using the city when the district is empty; the label is unchanged if no saved city is
        // marked as a location.
        BKCityUtils.getSelectCitys().find { it.isLocation }?.apply {
            if (TextUtils.isEmpty(district)) {
                tvLocationFailed.text = city
            } else {
                tvLocationFailed.text = district
            }
        }
        // Registered before any request so results reach this screen; the observer still ignores
        // them until requestLocation sets isRequLocation.
        BKLocationUtils.getInstance().setObserver(observer)
        var list = mutableListOf<Fragment>()
        // Location starts automatically only when permission is already held and the screen came
        // from splash; from home the user must tap tvStartLocation.
        if (checkPermission()) {
            if (fromType == TYPE_FROM_SPLASH) {
                requestLocation()
            }
        } else {
            if (isShowPermissionDialog) {

            }
        }
        // Styles the headers for page 0 before the pager is attached, since the pager opens on
        // page 0.
        switchTab(0)
        // List order fixes the page indices: 0 is the hot-city tab and 1 is the level-query tab.
        // The header clicks and switchTab both depend on this order.
        list.add(BKHotCityFragment().apply {
            setFromType(fromType)
        })
        list.add(BKCityLevelQueryFragment().apply {
            setFromType(fromType)
        })
        // 初始化Viewpager2和Fragment
        viewpagerAdapter = BKBaseFragmentAdapter(
            this,
            supportFragmentManager,
            list
        )
        vpSelectAddress.adapter = viewpagerAdapter

        // 添加页面变化回调
        vpSelectAddress.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Keeps the header styling in step when the user swipes rather than taps a header.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                switchTab(position)
            }
        })

        BKRxUtils.doubleClick(tvHotCity, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                // Only moves the pager; the page callback above then restyles the headers.
                vpSelectAddress.setCurrentItem(0, true)
            }
        })

        BKRxUtils.doubleClick(tvLevelQuery, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                vpSelectAddress.setCurrentItem(1, true)
            }
        })
        BKRxUtils.doubleClick(tvCancel, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        BKRxUtils.doubleClick(tvStartLocation, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                // Without permission this tap does nothing.
                if (checkPermission()) {
                    requestLocation()
                }
            }

        })

        rvSearchAddress.layoutManager = LinearLayoutManager(this)
        rvSearchAddress.adapter = searchAddressAdapter
        // Shown when a search returns no matches.
        searchAddressAdapter.setEmptyView(com.velbedor.weather.prophet.R.layout.bk_layout_search_empty_view)

        // Guard against repeat taps: a tap within 2000 ms of the last accepted one is dropped. For
        // example, with taps at 0 ms, 1500 ms and 2500 ms, the first is accepted, the second is
        // dropped and the third is accepted. clickTime starts at 0, so the first tap always
        // passes, and it changes only on accepted taps.
        searchAddressAdapter.setOnItemClickListener { adapter, view, position ->
            if (isClick) {
                return@setOnItemClickListener
            }
            isClick = true
            if (System.currentTimeMillis() - clickTime < 2000) {
                isClick = false;
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false

            val selectAddress = adapter.data[position] as BKAdressManagerBean
            val localList = BKCityUtils.getSelectCitys()

            // Adding is refused with a toast when exactly ten cities are already saved.
            if (localList.size == 10) {
                ToastUtils.showLong("最多只能添加10个城市")
                return@setOnItemClickListener
            }
            var isMultiCity = false
            // Duplicates are detected by code; TextUtils.equals treats two nulls as equal.
            localList.forEach {
                if (TextUtils.equals(selectAddress.code, it.code)) {
                    isMultiCity = true
                }
            }
            if (isMultiCity) {
                ToastUtils.showLong("当前城市已存在")
                return@setOnItemClickListener
            }
            // Inserts first, then delays the event by 100 ms so it is posted after the navigation
            // below has been issued.
            BKCityUtils.insertCity(selectAddress)
            mHandler.postDelayed({
                EventBus.getDefault().post(BKMessageEvent(selectAddress.cityId, "city_select"))
            }, 100)
            // CLEAR_TOP with NEW_TASK returns to an existing MainActivity instance and removes the
            // screens above it.
            startActivity(Intent(this, MainActivity::class.java).apply {
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            finish()
        }
        etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty query hides the result list instead of showing the empty view.
                if (TextUtils.isEmpty(s.toString())) {
                    rvSearchAddress.visibility = View.GONE
                } else {
                    // A query that is exactly one of these generic words shows a toast and returns
                    // early, so the list keeps its previous results.
                    if (s.toString() == "中国"
                        || s.toString() == "省"
                        || s.toString() == "市"
                        || s.toString() == "区"
                        || s.toString() == "县"
                    ) {
                        ToastUtils.showLong("请输入具体城市名称")
                        return
                    }
                    // The adapter receives the query before the new list is set, so the rows bound
                    // for these results see the current text.
                    searchAddressAdapter.setSearchText(s.toString())
                    rvSearchAddress.visibility = View.VISIBLE
                    setNewAddressList(BKCityUtils.getCitesByName(s.toString()))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun initData() {

    }

    override fun startObserve() {

    }

    /**
     * Used only by the item-click guard above.
     */
    private var clickTime = 0L;
    private var isClick = false;

    fun setNewAddressList(addresses: MutableList<BKAdressManagerBean>) {
        searchAddressAdapter.setNewInstance(addresses)
    }

    private var locationDialog: BKLocationDialog? = null
    /**
     * One dialog instance is kept and reused so later state changes reach the dialog that is on
     * screen.
     */
    fun showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = BKLocationDialog()
        }
        locationDialog?.show(supportFragmentManager, "")
    }

    /**
     * Marks the dialog as succeeded, posts a city_select event with id 1 after 100 ms, returns to
     * MainActivity and finishes.
     */
    fun showLocationSuccessDialog(address: String, hasLocationCityEntity: Boolean) {
        locationDialog?.setState(BKLocationDialog.TYPE_SUCCESS, address)
        mHandler.postDelayed({
            EventBus.getDefault().post(BKMessageEvent(1, "city_select"))
        }, 100)
        startActivity(Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        finish()
    }

    /**
     * Failure causes are checked in order: no network first, then GPS off, then a generic failure.
     * Only GPS off opens the settings prompt, and the dialog is set to failed in every case.
     */
    fun updateLocationFailed() {
        LogUtils.e("test 0000")
        // isInternetAvailable is an extension on this activity, used here as the context.
        if (isInternetAvailable()) {
            if (isGps()) {
                tvLocationFailed.text = "定位失败"
            } else {
                tvLocationFailed.text = "GPS未打开"
                toSystemGPS()
            }
        } else {
            tvLocationFailed.text = "无网络连接"
            ToastUtils.showLong("请连接网络")
        }
        locationDialog?.setState(BKLocationDialog.TYPE_FAILED)
    }

    private fun toSystemGPS() {
        // On confirm, opens the system location settings with request code 999; onActivityResult
        // restarts location if GPS is now enabled.
        val dialog = BKRequestLocationPermissionDialog()
        dialog.setOnLocationDialogClickListener(object : BKRequestLocationPermissionDialog.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, 999)
            }

            override fun onLocationDialogCancel() {
                ToastUtils.showLong("请手动选择城市")
            }

        })
        dialog.show(supportFragmentManager, "")
    }

    private var isShowPermissionDialog = false

    private fun showLocationPermissionDialog() {
        // Sets the flag before showing; a confirm starts the runtime permission request.
        isShowPermissionDialog = true
        val dialog = BKRequestLocationPermissionDialog()
        dialog.setOnLocationDialogClickListener(object : BKRequestLocationPermissionDialog.OnLocationDialogClickListener {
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

    /**
     * BKLocationUtils is a java.util.Observable, so each notification passes it as o and the
     * result is read from its city.
     */
    private val observer = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            // Skips notifications that arrive before this screen has asked for a location.
            if (!isRequLocation) {
                return
            }
            val bean = (o as BKLocationUtils).city
            // State 1 means a fix was obtained; any other state is treated as a failure.
            when (bean.state) {
                1 -> {
                    // Queried before updateLocation, so it reflects whether a location city was
                    // saved before this fix.
                    val entity = BKCityUtils.queryLocationCity()
                    if (TextUtils.isEmpty(bean.district)) {
                        tvLocationFailed.text = bean.city
                    } else {
                        tvLocationFailed.text = bean.district
                    }
                    // The result of updateLocation decides the outcome: 0 is treated as failure, 1
                    // shows success and leaves the screen, and 2 marks the dialog successful but
                    // stays here.
                    when (BKCityUtils.updateLocation(bean)) {
                        0 -> {
                            updateLocationFailed()
                        }

                        1 -> {
                            // Prefers a non-empty district, then the city, and falls back to an
                            // empty string when both are null.
                            tvLocationFailed.text = bean.district?.ifEmpty { null } ?: bean.city ?: ""
                            showLocationSuccessDialog(
                                bean.district?.ifEmpty { null } ?: bean.city ?: "",
                                entity != null
                            )
                        }

                        2 -> {
                            locationDialog?.setState(BKLocationDialog.TYPE_SUCCESS)
                        }
                    }
                }

                else -> {
                    updateLocationFailed()
                }
            }
        }

    }

    /**
     * Set by requestLocation; the observer ignores updates while it is false.
     */
    private var isRequLocation = false

    /**
     * 请求定位
     */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // The dialog is shown and the flag is set before startLocation, so even an immediate
        // callback finds both ready.
        showLocationDialog()
        isRequLocation = true
        BKLocationUtils.getInstance().startLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Matches the request code used by toSystemGPS.
            999 -> {
                if (isGps()) {
                    requestLocation()
                }
            }
        }
    }

    private fun isGps(): Boolean {
        val isGPSEnable: Boolean
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked; other location providers do not count.
        isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!isGPSEnable) {
            return false
        } else {
            return true
        }
    }

    override fun finish() {
        (currentFocus ?: View(this)).hideSoftInput()
        super.finish()
    }

    /**
     * Highlights the header for position 0 or 1 with the accent colour, full alpha, a larger size
     * and the underline; the other header is dimmed. Any other position dims both headers.
     */
    private fun switchTab(position: Int) {
        tvHotCity.setTextColor(if (position == 0) Color.parseColor("#52BAFF") else Color.parseColor("#888888"))
        tvHotCity.alpha = if (position == 0) 1f else 0.5f
        tvHotCity.textSize = if (position == 0) 17f else 16f
        viewHotCity.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        tvLevelQuery.setTextColor(if (position == 1) Color.parseColor("#52BAFF") else Color.parseColor("#888888"))
        tvLevelQuery.alpha = if (position == 1) 1f else 0.5f
        tvLevelQuery.textSize = if (position == 1) 17f else 16f
        viewLevelQuery.visibility = if (position == 1) View.VISIBLE else View.INVISIBLE

    }

    override fun onBackPressed() {
        // The observer is removed before navigating so no late location result acts on this
        // closing screen.
        BKLocationUtils.getInstance().deleteObserver(observer)
        if (fromType == TYPE_FROM_SPLASH) {
            // From splash, returns to MainActivity with tag "splash" and fromTag 1; from home,
            // opens the city manager instead.
            var intent = Intent(this, MainActivity::class.java)
            intent.putExtra("tag", "splash")
            intent.putExtra("fromTag", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else {
            startActivity(Intent(this, BKCityManagerActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BKLocationUtils.getInstance().deleteObserver(observer)
        // Drops the pending 100 ms event posts along with any other queued callbacks.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun onPermissionSuccess() {
        requestLocation()
    }

    private fun onPermissionFail() {
        ToastUtils.showLong("您已取消自动定位，请手动选择城市")
    }

    private fun toSetting() {
        // Opens this app's system details page, where a permanently denied permission can be
        // granted by hand.
        val intent = Intent()
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.fromParts("package", getPackageName(), null))
        startActivity(intent)
    }

    /**
     * 权限请求
     */
    protected fun requestPermission(vararg permissions: String) {
        // requestEachCombined emits one combined Permission. It is granted only if all three are
        // granted; otherwise a rationale flag means a plain denial, and anything else means "don't
        // ask again", which sends the user to settings.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        ).subscribe(object : Consumer<Permission> {
            @Throws(Exception::class)
            override fun accept(permission: Permission) {
                if (permission.granted) {
                    onPermissionSuccess()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 只要有一个权限被拒绝，就会执行
                    onPermissionFail()
                } else {
                    toSetting()
                }
            }
        })
    }

    private fun checkPermission(): Boolean {
        // All three location permissions must be held for this to return true.
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }

    // 返回 true 表示该权限被拒绝
    private fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this@BKCitySelectActivity,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }

    /**
     * Stops at the first denied permission; with no arguments it returns true.
     */
    protected fun hasPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (isPermissionDenied(permission)) {
                return false
            }
        }
        return true
    }
}
