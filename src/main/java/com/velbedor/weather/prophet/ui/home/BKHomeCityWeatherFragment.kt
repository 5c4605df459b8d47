/*
 * Shows one saved city's weather page, together with a lunar-calendar card for today. The fragment
 * asks the view model for weather on the stored province, city and district. A single observer
 * then turns the reply, in either the "hf" or the "moji" shape, into the current conditions, an
 * hourly strip, a 10- or 15-day forecast, sunrise and sunset, a live-index grid and a background
 * image. The provider payloads, the forecast lists and today's condition are kept in fields so the
 * voice, air-quality and index-dialog handlers can reuse them later. After each rendered reply an
 * EventBus event is posted, and only the instance built with isInitNotify turns it into a
 * notification.
 */
package com.velbedor.weather.prophet.ui.home

import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.res.ResourcesCompat
import com.velbedor.weather.prophet.ext.applicationViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.adapter.BKLiveIndexAdapter
import com.velbedor.weather.prophet.adapter.BKWeather15DayAdapter
import com.velbedor.weather.prophet.adapter.BKWeather24HourAdapter
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKLiveIndexBean
import com.velbedor.weather.prophet.bean.BKMessageEvent
import com.velbedor.weather.prophet.bean.BKNotifyMessageEvent
import com.velbedor.weather.prophet.bean.BKWeather15DayBean
import com.velbedor.weather.prophet.bean.BKWeather24HBean
import com.velbedor.weather.prophet.bean.weather.BKHFAirqualityBean
import com.velbedor.weather.prophet.bean.weather.BKHFDataBean
import com.velbedor.weather.prophet.bean.weather.BKHFIndicesBean
import com.velbedor.weather.prophet.bean.weather.BKMojiAqiBean
import com.velbedor.weather.prophet.bean.weather.BKMojiDataBean
import com.velbedor.weather.prophet.bean.weather.BKMojiLiveIndexBean
import com.velbedor.weather.prophet.bean.weather.BKWeather
import com.velbedor.weather.prophet.calendarcore.utils.BKCalendarUtil
import com.velbedor.weather.prophet.calendarcore.utils.BKLunarUtil
import com.velbedor.weather.prophet.config.BKAC
import com.velbedor.weather.prophet.dialog.BKLiveIndexDialog
import com.velbedor.weather.prophet.dialog.BKLoadingDialog
import com.velbedor.weather.prophet.ext.click
import com.velbedor.weather.prophet.ext.showXN
import com.velbedor.weather.prophet.ui.air.BKAirQualityActivity
import com.velbedor.weather.prophet.ui.base.BaseVMFragment
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.util.BKCommonUtils
import com.velbedor.weather.prophet.util.BKDateUtil
import com.velbedor.weather.prophet.util.BKDateUtils
import com.velbedor.weather.prophet.util.BKMmkvUtil
import com.velbedor.weather.prophet.util.BKRxUtils
import com.velbedor.weather.prophet.util.BKScreenUtil
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.velbedor.weather.prophet.util.BKWeatherTools
import com.velbedor.weather.prophet.util.FrontxNotify
import com.velbedor.weather.prophet.util.getWindLevel
import com.velbedor.weather.prophet.util.isInternetAvailable
import com.velbedor.weather.prophet.util.speech.SpeechUtils
import com.velbedor.weather.prophet.vm.BKWeatherViewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nlf.calendar.Lunar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.util.ArrayList
import java.util.Collections
import java.util.Date

import kotlin.math.max
import kotlin.math.min

import kotlinx.android.synthetic.main.bk_fragment_city_weather_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Depends on the parent being a BKHomeFragment: the back button and the "up"/"top" events cast
 * parentFragment to it without a check.
 */
class BKHomeCityWeatherFragment : BaseVMFragment<BKWeatherViewModel>() {
    companion object {
        const val TYPE_DEFAULT = 1
        const val TYPE_SELECT = 2
        /**
         * Builds the fragment and sets its fields directly on the new instance. A null address
         * leaves province, city and district as empty strings, and init then shows the add-a-city
         * prompt instead of loading.
         */
        fun getInstance(
            type: Int,
            isInitNotify: Boolean,
            adressManagerBean: BKAdressManagerBean? = null
        ): BKHomeCityWeatherFragment {
            val cityWeatherFragment = BKHomeCityWeatherFragment()
            cityWeatherFragment.type = type
            cityWeatherFragment.isInitNotify = isInitNotify
            cityWeatherFragment.addressManagerBean = adressManagerBean
            // These three strings become the request parameters in getData, and district, city and
            // province are tried in that order wherever a place name is shown.
            cityWeatherFragment.province = adressManagerBean?.province ?: ""
            cityWeatherFragment.city = adressManagerBean?.city ?: ""
            cityWeatherFragment.district = adressManagerBean?.district ?: ""
            return cityWeatherFragment
        }
    }

    /**
     * Holds whatever was passed to getInstance, normally TYPE_DEFAULT or TYPE_SELECT.
     */
    private var type = 0
    private var addressManagerBean: BKAdressManagerBean? = null
    /**
     * When true, this instance copies its forecast lists into weatherVM and answers
     * BKNotifyMessageEvent with a notification; other instances ignore that event.
     */
    private var isInitNotify = false
    private var province: String = ""
    private var city: String = ""
    private var currentCity: String = ""
    private var district: String = ""
    /**
     * Year, month and day last handed to dealData, which fills them from cDate at view creation.
     */
    private var mDay = 0
    private var mMonth = 0
    private var mYear = 0
    /**
     * Read by initView at indices 0 to 3 as year, month, day and week; the first three drive the
     * calendar card.
     */
    private var cDate: IntArray? = BKCalendarUtil.getCurrentDate()
    /**
     * Keeps startObserve from attaching a second observer when the framework calls it again for
     * the same instance.
     */
    private var isSetObserver = false
    /**
     * Full daily forecast: up to 10 days from the hf branch or every forecast entry from the moji
     * branch. setMore puts it in the list, and the chart always shows it.
     */
    private var weather15Day: MutableList<BKWeather15DayBean>? = null
    /**
     * First six entries of weather15Day. setLess shows it, and it is the list's default length
     * after each load.
     */
    private var weather15DayList: MutableList<BKWeather15DayBean>? = null
    /**
     * Hourly entries from the latest reply. get24HourWeather trims it to start at the current hour
     * before showing it.
     */
    private var weather24h: MutableList<BKWeather24HBean>? = null
    /**
     * Cards for the index grid. Each branch replaces it before filling it, and the click dialog
     * reads it by adapter position, so it must stay in step with what the adapter shows.
     */
    private var liveIndexData: MutableList<BKLiveIndexBean>? = null
    /**
     * Today's day condition text. The voice button reads it aloud after the city name.
     */
    var conditionDay: String? = ""
    /**
     * Notification icon for today. It stays null until a reply sets it, and the notification
     * handler checks for that.
     */
    private var todayWeatherIconRes: Int? = null
    var weather15dayAdapter: BKWeather15DayAdapter? = null
    /**
     * A second view model, separate from mViewModel. It only receives the less/more forecast
     * copies when isInitNotify is set.
     */
    private val weatherVM: BKWeatherViewModel by applicationViewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * The last payload from each provider is kept so the air-quality screen and the index dialog
     * can be opened later with full data; the other provider's fields stay as they were.
     */
    private var hfData: BKHFDataBean? = null
    private var hfAQI: BKHFAirqualityBean? = null
    private var mojiData: BKMojiDataBean? = null
    private var mojiAQI: BKMojiAqiBean? = null
    /**
     * Created on each loading request and dismissed on reply, on failure, in onPause and in
     * onDestroy.
     */
    private var loadingDialog: BKLoadingDialog? = null
    /**
     * Updated only through setUserVisibleHint; it decides whether getData shows the loading
     * dialog.
     */
    private var isVisibleToUser = false
    override fun setLayoutResId(): Int {
        return R.layout.bk_fragment_city_weather_new
    }

    /**
     * Assigned in initView, so onDestroy expects initView to have run first.
     */
    private lateinit var speechUtils: SpeechUtils

    override fun initView() {
        // Registration is checked first because initView runs on every view creation, and
        // onDestroyView unregisters, so each view lifetime registers once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Top padding for the status bar is added to the top bar. dealWithViewPager later measures
        // this bar's height.
        BKStatusBarUtil.setPaddingSmart(activity!!, rl_info_top_bar)
        speechUtils = SpeechUtils.getInstance(requireContext())
        // Must be created before setLess or setMore run, since both dereference it with !!.
        weather15dayAdapter = BKWeather15DayAdapter()
        rv15Day.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        rv15Day.adapter = weather15dayAdapter
        // The trend and list tabs switch the 15-day block between the chart view and the
        // RecyclerView. The down and up arrows switch the list between six days and the full set.
        BKRxUtils.doubleClick(tv_trend, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                setQS()
            }
        })
        BKRxUtils.doubleClick(tv_list, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                setLB()
            }
        })
        BKRxUtils.doubleClick(iv_15day_down, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                setMore()
            }
        })
        BKRxUtils.doubleClick(iv_15day_up, object : BKRxUtils.OnEvent {
            override fun onEventClick() {
                setLess()
            }
        })
        cstl_fortune_telling.click {
        }
        // Pull-to-refresh reloads without the loading dialog, since init gets the default isLoad
        // of false. The spinner is closed after a fixed 2000 ms, whether or not the reply has
        // arrived.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                init()
                Handler().postDelayed(
                    {
                        refreshLayout.finishRefresh()
                    },
                    2000
                )
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })

        // Retrying passes true, so a loading dialog appears if the page is visible to the user.
        tv_try_again.setOnClickListener { init(true) }

        showOrHide()
        initNews()
        // Posted so it runs after layout, when rl_info_top_bar has a measured height that
        // dealWithViewPager can read.
        rl_info_top_bar.post {
            dealWithViewPager()
        }
        // Scrolls the page back to the top and calls the parent's change with 170 dp converted to
        // pixels and hidden(false). The "top" event runs the same three steps.
        iv_info_back.setOnClickListener {
            (parentFragment as BKHomeFragment).change(BKScreenUtil.dp2px(170f), 0)
            nestedScrollView.fullScroll(View.FOCUS_UP)
            (parentFragment as BKHomeFragment).hidden(false)
        }
        // showXN is called on three containers; only the last call passes an extra string
        // argument.
        showXN(requireActivity(), fl_ad1)
        showXN(requireActivity(), fl_ad2)
        showXN(requireActivity(), fl_ad_container, "CPCgCVgbPITVSrVO42BHZA==")
        // 获取当前日期
        val year = cDate!![0]
        // Only year, month and day go on to dealData; the week value is only logged.
        val month = cDate!![1]
        val day = cDate!![2]
        val week = cDate!![3]
        Log.e("wey", "年：" + year + ", 月:" + month + ", 日:" + day + ", 周:" + week)
        dealData(cDate!![0], cDate!![1], cDate!![2])
        // Speaks the city, today's condition, today's range and the air-quality label as one
        // string. Any exception while building or speaking is caught and ignored.
        iv_voice.setOnClickListener {
            try {
                val builder = StringBuffer().append("" + city)
                    .append(" 天气:" + conditionDay)
                    .append(" 温度:" + tv_today_tem.text)
                    .append("空气质量: " + tv_whe_aircon.text)
                speechUtils.startSpeak(builder.toString())
            } catch (e: Exception) {

            }
        }
        tv_whe_aircon.click {
            // Passes both providers' air, forecast and index data. The provider that has not
            // answered contributes nulls.
            BKAirQualityActivity.actionStart(requireContext(), hfAQI, mojiAQI, hfData?.airquality1day, mojiData?.aqiForecast, hfData?.indices, mojiData?.liveIndex)
        }
    }

    /**
     * Hides the container and the rl_zx block. The "visibility_gone" and "visibility_visible"
     * events both end up here, so neither event shows them.
     */
    private fun showOrHide() {
        fl_container.visibility = View.GONE
        rl_zx.visibility = View.GONE
    }

    /**
     * Sizes fl_container to fill the screen below the top bar and stores the bar's height under
     * "toolBar" so later instances reuse the first measured value. The null check skips the work
     * if the posted call runs after the view is gone.
     */
    private fun dealWithViewPager() {
        if (fl_container == null) {
            return
        }
        // A stored 0 is taken as "not yet measured", so the live bar height is used and then
        // saved.
        toolBarPositionY =
            if (BKMmkvUtil.getInt("toolBar") == 0) rl_info_top_bar.height else BKMmkvUtil.getInt("toolBar")
        BKMmkvUtil.set("toolBar", toolBarPositionY)
        val toolBarParams = fl_container.layoutParams
        // For example, a 2340 px screen with a 200 px bar gives 2340 − 200 + 1 = 2141 px.
        toolBarParams.height =
            BKScreenUtil.getScreenHeightPx(activity) - toolBarPositionY + 1
        fl_container.layoutParams = toolBarParams
    }

    /**
     * The first load asks for the loading dialog. getData only shows it if the page is also
     * visible to the user.
     */
    override fun initData() {
        init(true)
    }

    /**
     * Picks one of three screens: the network-error screen when offline, the add-a-city prompt
     * when no address was given, or the normal page followed by a request. The network check comes
     * first, so an offline page without a city still shows the network error.
     */
    private fun init(isLoad: Boolean? = false) {
        if (!isInternetAvailable()) {
            refreshLayout.visibility = View.GONE
            ll_net_error.visibility = View.VISIBLE
            ll_net_error.setBackgroundResource(R.mipmap.lprg_iv_bg_error)
            iv_error.setImageResource(R.mipmap.lprg_iv_net_error)
            tv_try_again.visibility = View.VISIBLE
            tv_net_error.text = "当前网络不可用 试试看刷新页面"
            ToastUtils.showLong("网络不可用")
        } else {
            if (addressManagerBean == null) {
                refreshLayout.visibility = View.GONE
                ll_net_error.visibility = View.VISIBLE
                ll_net_error.setBackgroundResource(R.mipmap.jygj_viv_bg_location_error)
                iv_error.setImageResource(R.mipmap.lprg_iv_location_error)
                tv_net_error.text = "点击左上角添加城市吧～"
                tv_try_again.visibility = View.GONE
            } else {
                // The retry button is made visible here as well, so it stays ready if a later
                // reply switches back to the error layout.
                refreshLayout.visibility = View.VISIBLE
                ll_net_error.visibility = View.GONE
                tv_try_again.visibility = View.VISIBLE
                getData(isLoad)
            }
        }
    }

    /**
     * Closes the loading dialog when the page leaves the foreground, so it is not left showing
     * over another screen.
     */
    override fun onPause() {
        super.onPause()
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * isLoad is unwrapped with !!, so callers must pass a non-null value; init's default of false
     * satisfies this. The reply does not come back from this call. It arrives through the weather
     * observer set up in startObserve.
     */
    private fun getData(isLoad: Boolean? = false) {
        if (isLoad!! && isVisibleToUser) {
            loadingDialog = BKLoadingDialog(requireActivity())
            loadingDialog!!.show()
        }
        val headerMaps = mutableMapOf<String, Any>()
        headerMaps["Content-Type"] = "application/x-www-form-urlencoded"
        val paramMap = mutableMapOf<String, Any>()
        // The district is sent under the key "area". Empty strings are sent as they are.
        paramMap["province"] = province
        paramMap["city"] = city
        paramMap["area"] = district
        mViewModel.getWeatherInfo(headerMaps, paramMap)
    }

    override fun initVM(): BKWeatherViewModel = getViewModel()
    /**
     * Trend mode: the chart is shown, the list and its expand bar are hidden, and the trend tab
     * gets dark bold text while the list tab turns grey and regular.
     */
    fun setQS() {
        this.iv_trend.setImageResource(R.mipmap.lprg_ic_weather_trend_select)
        this.iv_list.setImageResource(R.mipmap.lprg_ic_weather_list_unselect)
        this.tv_trend.setTextColor(Color.parseColor("#333333"))
        this.tv_trend.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        this.tv_list.setTextColor(Color.parseColor("#999999"))
        this.tv_list.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        this.weather15DayView.visibility = View.VISIBLE
        this.rv15Day.visibility = View.GONE
        this.ll_home_15day_more.visibility = View.GONE
    }

    /**
     * List mode mirrors setQS: the RecyclerView and its expand bar are shown, the chart is hidden,
     * and the tab styles are swapped.
     */
    fun setLB() {
        this.iv_trend.setImageResource(R.mipmap.lprg_ic_weather_trend_unselect)
        this.iv_list.setImageResource(R.mipmap.lprg_ic_weather_list_select)
        this.tv_trend.setTextColor(Color.parseColor("#999999"))
        this.tv_trend.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        this.tv_list.setTextColor(Color.parseColor("#333333"))
        this.tv_list.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        this.weather15DayView.visibility = View.GONE
        this.rv15Day.visibility = View.VISIBLE
        this.ll_home_15day_more.visibility = View.VISIBLE
    }

    /**
     * Before any reply, weather15DayList is still null, so the adapter is handed null.
     */
    fun setLess() {
        weather15dayAdapter!!.setNewInstance(weather15DayList)
        this.iv_15day_up.visibility = View.GONE
        this.iv_15day_down.visibility = View.VISIBLE
    }

    /**
     * Shows every forecast day and swaps the arrows, so only the collapse arrow is visible.
     */
    fun setMore() {
        weather15dayAdapter!!.setNewInstance(weather15Day)
        this.iv_15day_up.visibility = View.VISIBLE
        this.iv_15day_down.visibility = View.GONE
    }

    /**
     * The value is stored before any request, so a later getData can decide whether to show the
     * loading dialog.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    /**
     * One observer handles every reply. A null value is ignored. An Exception value shows the
     * service-error screen. A BKWeather value is rendered by the branch that matches its
     * weatherProvider. Any exception thrown while rendering, such as a !! on a missing field or a
     * failed toInt, is caught at the end and switches to the error layout.
     */
    override fun startObserve() {
        mViewModel.apply {
            if (isSetObserver) {
                return@apply
            }
            isSetObserver = true
            // The fragment is the lifecycle owner, so updates only arrive while it is started and
            // the observer is removed when it is destroyed.
            weather.observe(this@BKHomeCityWeatherFragment) {
                try {
                    loadingDialog?.dismiss()
                    if (it == null) {
                        return@observe
                    }
                    if (it is Exception) {
                        ToastUtils.showLong("服务异常，请稍后重试")
                        refreshLayout.visibility = View.GONE
                        ll_net_error.visibility = View.VISIBLE
                        ll_net_error.setBackgroundResource(R.mipmap.lprg_iv_bg_error)
                        iv_error.setImageResource(R.mipmap.lprg_iv_net_error)
                        tv_net_error.text = "服务异常，请稍后重试"
                        tv_try_again.visibility = View.VISIBLE
                        return@observe
                    }
                    if (it is BKWeather) {
                        refreshLayout.visibility = View.VISIBLE
                        ll_net_error.visibility = View.GONE
                        // Only the default address pushes its weather to the desktop widget,
                        // labelled by district, then city, then province, whichever is first
                        // non-empty.
                        if (addressManagerBean != null && addressManagerBean!!.isDefault) {
                            BKWeatherTools.setDesktopWeather(
                                it,
                                if (!TextUtils.isEmpty(addressManagerBean!!.district))
                                    addressManagerBean!!.district
                                else if (!TextUtils.isEmpty(addressManagerBean!!.city)) addressManagerBean!!.city else addressManagerBean!!.province,
                                addressManagerBean!!.isLocation
                            )
                        }
                        if (it.weatherProvider == "hf") {
                            // Records which provider answered: 0 for "hf" and 1 for "moji".
                            BKAC.getInstance().setWeatherApi(0)
                            LogUtils.e("HF天气数据空气质量" + it.hfData?.airquality.toString())
                            // With no hf payload, nothing on the page changes and no notify event
                            // is posted.
                            if (it.hfData == null) {
                                return@observe
                            }
                            hfData = it.hfData
                            hfAQI = hfData?.airquality
                            // 天气
                            if (it.hfData?.currentconditions != null &&
                                !it.hfData?.currentconditions.isNullOrEmpty()
                            ) {
                                // The first current-conditions entry supplies the icon. The range
                                // comes from the first daily forecast, whose values are converted
                                // from Fahrenheit with (F − 32) / 1.8 and truncated by toInt.
                                val weatherIcon =
                                    it.hfData?.currentconditions?.get(0)!!.weatherIcon
                                // For example, a minimum of 59 and a maximum of 77 give 15 and 25,
                                // so the text is "15°～25°".
                                val tem =
                                    "${((it.hfData?.forecastsDaily!!.dailyForecasts!![0].temperature!!.minimum!!.value - 32) / 1.8).toInt()}°～${((it.hfData?.forecastsDaily!!.dailyForecasts!![0].temperature!!.maximum!!.value - 32) / 1.8).toInt()}°"
                                // Saves provider type 1, the icon and this range on the address
                                // bean so the city list can show them.
                                updateCityWeather(1, weatherIcon, tem)
                                todayWeatherIconRes = BKWeatherTools.getHFWeatherIcon(weatherIcon)
                            }
                            // The headline line shows the first area text of the first alert. When
                            // there are no alerts, or that alert has no areas, the daily forecast
                            // headline is used instead.
                            if (it.hfData?.alerts != null &&
                                !it.hfData?.alerts.isNullOrEmpty()
                            ) {
                                val area = it.hfData?.alerts!![0].area
                                if (area != null && !area.isEmpty()) {
                                    getTs(area[0].text)
                                } else {
                                    getTs(it.hfData?.forecastsDaily?.headline?.text)
                                }
                            } else {
                                getTs(it.hfData?.forecastsDaily?.headline?.text)
                            }
                            // 全部逐小时预报
                            if (it.hfData?.forecastsHourly != null &&
                                !it.hfData?.forecastsHourly.isNullOrEmpty()
                            ) {
                                // Every hourly entry is rebuilt into a BKWeather24HBean: the hour
                                // is cut to "HH" from an ISO-8601 timestamp, the temperature is
                                // converted to Celsius without rounding, and the wind speed is
                                // mapped through getWindLevel. Type 1 tells the adapter the values
                                // came from hf.
                                weather24h = mutableListOf()
                                it.hfData?.forecastsHourly!!.forEach { data ->
                                    val bean = BKWeather24HBean()
                                    bean.time =
                                        BKDateUtils.dateToStr(
                                            BKDateUtils.strToDate(
                                                data.dateTime,
                                                "yyyy-MM-dd'T'HH:mm:ssXXX"
                                            ), "HH"
                                        )
                                    // Kept as a Double: 68 °F becomes (68 − 32) / 1.8 = 20.0.
                                    bean.tem =
                                        (data.temperature?.value!! - 32) / 1.8
                                    bean.weather = data.iconPhrase
                                    bean.windLevel =
                                        getWindLevel(data.wind?.speed?.value!!.toInt()).toString()
                                    bean.windDirection = data.wind?.direction?.localized
                                    bean.weatherIcon = data.weatherIcon
                                    bean.type = 1
                                    weather24h!!.add(bean)
                                }
                                get24HourWeather()
                            }
                            if (it.hfData?.forecastsDaily?.dailyForecasts != null &&
                                !it.hfData?.forecastsDaily?.dailyForecasts.isNullOrEmpty()
                            ) {
                                // Sunrise and sunset come from the first daily entry, reformatted
                                // from ISO-8601 timestamps to "HH:mm".
                                sunRise(BKDateUtils.dateToStr(
                                    BKDateUtils.strToDate(
                                        it.hfData?.forecastsDaily?.dailyForecasts!![0].sun?.rise,
                                        "yyyy-MM-dd'T'HH:mm:ssXXX"
                                    ), "HH:mm"
                                ))

                                sunSet(BKDateUtils.dateToStr(
                                    BKDateUtils.strToDate(
                                        it.hfData?.forecastsDaily?.dailyForecasts!![0].sun?.set,
                                        "yyyy-MM-dd'T'HH:mm:ssXXX"
                                    ), "HH:mm"
                                ))

                                // 今天天气
                                getTodayWeather(it.hfData?.forecastsDaily?.dailyForecasts!![0].day?.iconPhrase)
                                // 今天气温
                                getTodayTem(
                                    "${((it.hfData?.forecastsDaily?.dailyForecasts!![0].temperature?.minimum?.value!! - 32) / 1.8).toInt()}° ~ ${((it.hfData?.forecastsDaily?.dailyForecasts!![0].temperature?.maximum?.value!! - 32) / 1.8).toInt()}°"
                                )
                                // 空气和花粉
                                if (it.hfData?.forecastsDaily?.dailyForecasts!![0].airAndPollen != null &&
                                    !it.hfData?.forecastsDaily?.dailyForecasts!![0].airAndPollen.isNullOrEmpty()
                                ) {
                                    // The whole daily list, including the chart, titles and tab
                                    // reset, is rebuilt only when the first day has airAndPollen
                                    // data. Without it, the 15-day block keeps whatever it showed
                                    // before.
                                    weather15Day = mutableListOf()

                                    tv_15day_title.text = "10日预报"
                                    tv_15day_list_title.text = "查看10天天气"
                                    it.hfData?.forecastsDaily?.dailyForecasts!!.forEach { data ->
                                        val bean = BKWeather15DayBean()
                                        // 时间
                                        bean.time = data.date
                                        // Both temperatures below go through the same
                                        // Fahrenheit-to-Celsius step. The air level is read from
                                        // the first airAndPollen value of each day, so a day
                                        // without that list throws and sends the reply to the
                                        // error layout.
                                        bean.weekDay = BKDateUtils.getWeek(data.date!!)
                                        // 天气
                                        bean.weatherText1 = data.day?.iconPhrase
                                        bean.weatherText2 = data.night?.iconPhrase
                                        // 气温
                                        bean.tempDay =
                                            ((data.temperature?.maximum?.value!! - 32) / 1.8).toInt()
                                        bean.tempNight =
                                            ((data.temperature?.minimum?.value!! - 32) / 1.8).toInt()
                                        // 风向
                                        bean.windLevel = getWindLevel(
                                            data.day?.wind?.speed?.value!!.toInt()
                                        ).toString()
                                        bean.windDirection = data.day?.wind?.direction?.localized
                                        // 天气图标
                                        bean.iconDay = data.day?.icon!!
                                        bean.iconNight = data.night?.icon!!
                                        // 空气
                                        bean.airLevel =
                                            BKWeatherTools.getAirQualityText(data.airAndPollen!![0].value)

                                        bean.type = 1
                                        weather15Day!!.add(bean)
                                    }
                                    // Keeps at most the first six days. For example, a 10-day list
                                    // gives six, and a 4-day list gives all four.
                                    weather15DayList = mutableListOf()
                                    weather15Day!!.forEach {
                                        if (weather15DayList!!.size < 6) {
                                            weather15DayList!!.add(it)
                                        }
                                    }

                                    // Only the notifying instance copies both lengths into
                                    // weatherVM. Clearing first keeps each list to the latest
                                    // reply.
                                    if (isInitNotify) {
                                        weatherVM.lessWeatherData.clear()
                                        weatherVM.lessWeatherData.addAll(weather15DayList!!)
                                        weatherVM.moreWeatherData.clear()
                                        weatherVM.moreWeatherData.addAll(weather15Day!!)
                                    }
                                    weather15DayView.setList(weather15Day)
                                    weather15DayView.setDayAndNightLineColor(
                                        Color.parseColor("#FF6060"),
                                        Color.parseColor("#52BAFF")
                                    )
                                    // Called after the chart gets its data, so the chart and the
                                    // list share the page's scrolling.
                                    BKCommonUtils.solveScrollConflict(
                                        weather15DayView,
                                        rv15Day
                                    )
                                    // Each successful load resets the block to trend mode with the
                                    // short list ready behind it.
                                    setQS()
                                    setLess()
                                }
                            }
                            if (it.hfData?.currentconditions != null &&
                                !it.hfData?.currentconditions.isNullOrEmpty()
                            ) {
                                // The current temperature is the metric value truncated to an
                                // integer. A missing value gives the text "null".
                                val tem =
                                    it.hfData?.currentconditions?.get(0)!!.temperature?.metric?.value?.toInt()
                                        .toString()
                                getTem(tem)

                                // The humidity value gets a "%" appended, so 65 shows as "65%".
                                val weatherText =
                                    it.hfData?.currentconditions?.get(0)!!.weatherText
                                val hum =
                                    it.hfData?.currentconditions?.get(0)!!.relativeHumidity.toString() + "%"
                                getWeatherText(weatherText, hum)

                                val isDay =
                                    it.hfData?.currentconditions?.get(0)!!.isDayTime
                                // Picks the background image from the current icon code. Codes not
                                // listed leave the image unchanged. Both day and night for code 8
                                // use the same image.
                                when (it.hfData?.currentconditions?.get(0)!!.weatherIcon) {
                                    1, 2, 3, 5, 30 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_day_sun
                                            )
                                        )
                                    }
                                    4, 6, 7 ->
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_day_cloud
                                            )
                                        )
                                    8 -> {
                                        if (isDay) {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    R.mipmap.iv_bg_home_other1
                                                )
                                            )
                                        } else {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    R.mipmap.iv_bg_home_other1
                                                )
                                            )
                                        }

                                    }
                                    11, 24, 25, 31, 32 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_other1
                                            )
                                        )
                                    }
                                    12, 13, 14, 18, 26 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_day_rain
                                            )
                                        )
                                    }
                                    15, 16, 17 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_other3
                                            )
                                        )
                                    }
                                    19, 20, 21, 22, 23, 29 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_day_snow
                                            )
                                        )
                                    }
                                    33, 34, 37 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_day_sun
                                            )
                                        )
                                    }
                                    35, 36, 38 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_day_cloud
                                            )
                                        )
                                    }
                                    39, 40 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_day_rain
                                            )
                                        )
                                    }
                                    41, 42 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_other3
                                            )
                                        )
                                    }
                                    43, 44 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            resources.getDrawable(
                                                R.mipmap.iv_bg_home_day_snow
                                            )
                                        )
                                    }
                                }
                            }
                            // 生活指数
                            if (it.hfData?.indices != null &&
                                !it.hfData?.indices.isNullOrEmpty()
                            ) {
                                // A fresh list is filled with only the listed ids, each with its
                                // own icon, and then bound to the grid. addData also drops entries
                                // whose date is not today.
                                liveIndexData = ArrayList()
                                it.hfData?.indices!!.forEach { liveBean ->
                                    when (liveBean.id) {
                                        11 -> {
                                            addData(liveBean, R.mipmap.lprg_icon_set_sail)
                                        }
                                        23 -> {
                                            addData(liveBean, R.mipmap.lprg_icon_asthma)
                                        }
                                        12 -> {
                                            addData(liveBean, R.mipmap.lprg_icon_star)
                                        }
                                        13 -> {
                                            addData(liveBean, R.mipmap.lprg_icon_fishing)
                                        }
                                        40 -> {
                                            addData(liveBean, R.mipmap.lprg_icon_self_tour)
                                        }
                                        25 -> {
                                            addData(liveBean, R.mipmap.lprg_icon_cold)
                                        }
                                        29 -> {
                                            addData(liveBean, R.mipmap.lprg_icon_motion)
                                        }
                                        -2 -> {
                                            addData(liveBean, R.mipmap.lprg_icon_indoor_activities)
                                        }
                                    }
                                }
                                getLiveIndex()
                            }
                            // Posted after rendering so the notifying instance builds its
                            // notification from the texts just set.
                            EventBus.getDefault().post(BKNotifyMessageEvent())
                        } else if (it.weatherProvider == "moji") {
                            // Unlike the hf branch, setWeatherApi is called only after the null
                            // check, so a reply without a payload leaves the recorded provider
                            // unchanged.
                            LogUtils.e("MJ天气数据空气质量" + it.mojiData?.aqi.toString())
                            if (it.mojiData == null) {
                                return@observe
                            }
                            BKAC.getInstance().setWeatherApi(1)
                            mojiData = it.mojiData
                            mojiAQI = mojiData?.aqi
                            // 天气
                            if (it.mojiData?.forecast != null &&
                                !it.mojiData?.forecast.isNullOrEmpty()
                            ) {
                                // Today's figures are read from forecast index 1; entry 0 is not
                                // used for them but stays in the daily list below. The range puts
                                // the smaller of tempNight and tempDay first. For example, night
                                // "18" and day "26" give "18°~26°", and so do day "18" and night
                                // "26".
                                val weatherIcon =
                                    it.mojiData?.condition?.icon!!.toInt()
                                val tem =
                                    "${min(it.mojiData?.forecast!![1].tempNight!!.toInt(), it.mojiData?.forecast!![1].tempDay!!.toInt())}°~${max(it.mojiData?.forecast!![1].tempNight!!.toInt(), it.mojiData?.forecast!![1].tempDay!!.toInt())}°"
                                // Saves provider type 2 with the current condition icon and
                                // today's range on the address bean.
                                updateCityWeather(2, weatherIcon, tem)
                                getTodayWeather(it.mojiData?.forecast!![1].conditionDay)
                                // An empty condition id becomes 0 before the icon lookup.
                                val conditionIdDay =
                                    if (TextUtils.isEmpty(it.mojiData?.forecast!![1].conditionIdDay)) {
                                        0
                                    } else {
                                        it.mojiData?.forecast!![1].conditionIdDay!!.toInt()
                                    }
                                // The notification handler below does nothing until an hf or moji
                                // response has set todayWeatherIconRes.
                                todayWeatherIconRes = BKWeatherTools.getMojiWeatherIcon(conditionIdDay)
                                // 今天气温
                                getTodayTem(
                                    "${min(it.mojiData?.forecast!![1].tempNight!!.toInt(), it.mojiData?.forecast!![1].tempDay!!.toInt())}° ~ ${max(it.mojiData?.forecast!![1].tempNight!!.toInt(), it.mojiData?.forecast!![1].tempDay!!.toInt())}°"
                                )
                                // Only this branch fills the wind direction and level. After an hf
                                // reply they keep earlier values.
                                getNowWind(
                                    it.mojiData?.forecast!![1].windDirDay.toString(),
                                    it.mojiData?.forecast!![1].windLevelDay.toString()
                                )
                                // Every forecast entry becomes one day. Empty temperatures and
                                // condition ids become 0 instead of failing toInt, but
                                // windLevelDay and windDirDay are copied as they are. Type 2 tells
                                // the adapter the values came from moji.
                                weather15Day = mutableListOf()
                                tv_15day_title.text = "15日预报"
                                tv_15day_list_title.text = "查看15天天气"
                                it.mojiData?.forecast!!.forEach { data ->
                                    val bean = BKWeather15DayBean()
                                    bean.time = data.predictDate
                                    bean.weekDay = BKDateUtils.getWeek(data.predictDate)
                                    // 天气
                                    bean.weatherText1 = data.conditionDay
                                    bean.weatherText2 = data.conditionNight
                                    // 气温
                                    bean.tempDay =
                                        if (TextUtils.isEmpty(data.tempDay)) {
                                            0
                                        } else {
                                            data.tempDay!!.toInt()
                                        }
                                    bean.tempNight =
                                        if (TextUtils.isEmpty(data.tempNight)) {
                                            0
                                        } else {
                                            data.tempNight!!.toInt()
                                        }
                                    // 风向
                                    bean.windLevel = data.windLevelDay
                                    bean.windDirection = data.windDirDay
                                    // 天气图标
                                    bean.iconDay =
                                        if (TextUtils.isEmpty(data.conditionIdDay)) {
                                            0
                                        } else {
                                            data.conditionIdDay!!.toInt()
                                        }
                                    bean.iconNight =
                                        if (TextUtils.isEmpty(data.conditionIdNight)) {
                                            0
                                        } else {
                                            data.conditionIdNight!!.toInt()
                                        }
                                    bean.type = 2
                                    weather15Day!!.add(bean)
                                }
                                // The same first-six rule as the hf branch gives the collapsed
                                // list.
                                weather15DayList = mutableListOf()
                                weather15Day!!.forEach {
                                    if (weather15DayList!!.size < 6) {
                                        weather15DayList!!.add(it)
                                    }
                                }
                                // The first city's days replace the view model's lists.
                                if (isInitNotify) {
                                    weatherVM.lessWeatherData.clear()
                                    weatherVM.lessWeatherData.addAll(weather15DayList!!)
                                    weatherVM.moreWeatherData.clear()
                                    weatherVM.moreWeatherData.addAll(weather15Day!!)
                                }
                                weather15DayView.setList(weather15Day)
                                weather15DayView.setDayAndNightLineColor(
                                    Color.parseColor("#FF6060"),
                                    Color.parseColor("#52BAFF")
                                )
                                BKCommonUtils.solveScrollConflict(
                                    weather15DayView,
                                    rv15Day
                                )
                                setQS()
                                setLess()
                            }
                            if (mojiAQI != null && !TextUtils.isEmpty(mojiAQI?.value)) {
                            }
                            // The headline shows the first alert's content, or the current
                            // condition's tips when there is no alert.
                            if (it.mojiData?.alert != null &&
                                !it.mojiData?.alert.isNullOrEmpty()
                            ) {
                                getTs(it.mojiData?.alert!![0].content)
                            } else {
                                getTs(mojiData?.condition?.tips)
                            }
                            // 全部逐小时预报
                            if (it.mojiData?.hourly != null &&
                                !it.mojiData?.hourly.isNullOrEmpty()
                            ) {
                                // Each hourly entry keeps its hour and its wind level as they are,
                                // turns the temperature into a Double (empty becomes 0.0), and
                                // maps the wind direction through getWindDir. The icon is the day
                                // or night code depending on whether the entry's update time falls
                                // between today's sunrise and sunset.
                                weather24h = mutableListOf()
                                it.mojiData?.hourly!!.forEach { data ->
                                    val bean = BKWeather24HBean()
                                    bean.time = data.hour
                                    bean.tem =
                                        if (TextUtils.isEmpty(data.temp)) {
                                            0.0
                                        } else {
                                            data.temp!!.toDouble()
                                        }
                                    bean.weather = data.condition
                                    bean.windLevel = data.windlevel
                                    bean.windDirection = BKWeatherTools.getWindDir(data.windDir!!)
                                    bean.weatherIcon =
                                        if (BKWeatherTools.isDay(
                                                it.mojiData?.condition!!.sunRise,
                                                it.mojiData?.condition!!.sunSet,
                                                data.updatetime,
                                                "yyyy-MM-dd HH:mm:ss"
                                            )
                                        ) {
                                            if (TextUtils.isEmpty(data.iconDay)) {
                                                0
                                            } else {
                                                data.iconDay!!.toInt()
                                            }
                                        } else {
                                            if (TextUtils.isEmpty(data.iconNight)) {
                                                0
                                            } else {
                                                data.iconNight!!.toInt()
                                            }
                                        }
                                    bean.type = 2
                                    weather24h!!.add(bean)
                                }
                                get24HourWeather()
                            }
                            // Each time is shown only when present, reformatted from "yyyy-MM-dd
                            // HH:mm:ss" to "HH:mm". The hf branch has no such check.
                            if (!TextUtils.isEmpty(it.mojiData?.condition?.sunRise)) {
                                sunRise(BKDateUtils.dateToStr(
                                    BKDateUtils.strToDate(
                                        it.mojiData?.condition!!.sunRise,
                                        "yyyy-MM-dd HH:mm:ss"
                                    ), "HH:mm"
                                ))
                            }

                            if (!TextUtils.isEmpty(it.mojiData?.condition?.sunSet)) {
                                sunSet(BKDateUtils.dateToStr(
                                    BKDateUtils.strToDate(
                                        it.mojiData?.condition!!.sunSet,
                                        "yyyy-MM-dd HH:mm:ss"
                                    ), "HH:mm"
                                ))
                            }

                            // A null temperature or humidity is shown as the text "null", or
                            // "null%" for humidity.
                            getTem(it.mojiData?.condition?.temp.toString() + "")
                            getWeatherText(
                                it.mojiData?.condition?.condition,
                                it.mojiData?.condition?.humidity.toString() + "%"
                            )
                            // The PM2.5 string is shown and also drives the air-quality label; a
                            // non-numeric value throws and switches to the error layout.
                            getPmText(it.mojiData?.aqi?.pm25)
                            // 天气
                            if (!(mojiData?.condition?.icon.isNullOrEmpty())) {
                                // isDay is computed here, but the image chosen below depends only
                                // on the icon code.
                                val isDay = BKWeatherTools.isDay(
                                    it.mojiData?.condition!!.sunRise,
                                    it.mojiData?.condition!!.sunSet,
                                    it.mojiData?.condition!!.updatetime,
                                    "yyyy-MM-dd HH:mm:ss"
                                )
                                // Maps the moji icon code to a background. Several codes share the
                                // sunny, cloudy, rain and snow images, while others get their own
                                // sandstorm, dust, hail, sleet, fog or haze image. Codes not
                                // listed keep the current image.
                                when (mojiData?.condition?.icon!!.toInt()) {
                                    0, 30 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_day_sun,
                                                null
                                            )
                                        )
                                    }
                                    1, 31 -> iv_city_weather_bg.setImageDrawable(
                                        ResourcesCompat.getDrawable(
                                            resources,
                                            R.mipmap.iv_bg_home_day_cloud,
                                            null
                                        )
                                    )
                                    20, 36 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_sandstorm,
                                                null
                                            )
                                        )
                                    }
                                    2 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_other1,
                                                null
                                            )
                                        )
                                    }
                                    29, 35 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_dust,
                                                null
                                            )
                                        )
                                    }
                                    4 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_other3,
                                                null
                                            )
                                        )
                                    }
                                    3,
                                    7,
                                    8,
                                    9,
                                    10,
                                    19,
                                    33,
                                    -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_day_rain,
                                                null
                                            )
                                        )
                                    }
                                    13,
                                    14,
                                    15,
                                    16,
                                    17,
                                    34,
                                    -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_day_snow,
                                                null
                                            )
                                        )
                                    }
                                    5 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_day_hail,
                                                null
                                            )
                                        )
                                    }
                                    6 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_day_sleet,
                                                null
                                            )
                                        )
                                    }
                                    18, 32 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_frog,
                                                null
                                            )
                                        )
                                    }
                                    45, 46 -> {
                                        iv_city_weather_bg.setImageDrawable(
                                            ResourcesCompat.getDrawable(
                                                resources,
                                                R.mipmap.iv_bg_home_haze,
                                                null
                                            )
                                        )
                                    }

                                }
                            }
                            if (it.mojiData?.liveIndex != null &&
                                !it.mojiData?.liveIndex.isNullOrEmpty()
                            ) {
                                // Each non-empty map entry rebuilds liveIndexData from scratch,
                                // sorts it and rebinds the grid, so after the loop the grid and
                                // the click dialog show the last non-empty entry in the map's
                                // order.
                                it.mojiData?.liveIndex!!.entries.forEach { mutableEntry ->
                                    if (mutableEntry.value != null && !mutableEntry.value.isNullOrEmpty()) {
                                        liveIndexData = ArrayList()
                                        mutableEntry.value.forEach { liveBean ->
                                            Log.e(
                                                "wey",
                                                "指数code：" + liveBean.code + " && 描述：" + liveBean.desc
                                            )
                                            // Only the listed codes produce cards. Two of them get
                                            // fixed Chinese titles and explicit sort values 2 and
                                            // 7. The code-12 card uses the default sort of 0 and
                                            // so comes first after sorting.
                                            when (liveBean.code) {
                                                32 -> {
                                                    // 过敏指数
                                                    liveIndexData?.add(
                                                        BKLiveIndexBean(
                                                            "过敏指数",
                                                            liveBean.status,
                                                            R.mipmap.lprg_icon_allergy,
                                                            liveBean.desc,
                                                            2
                                                        )
                                                    )
                                                }
                                                20 -> {
                                                    addMojiData(
                                                        liveBean,
                                                        R.mipmap.lprg_icon_dressing,
                                                        4
                                                    )
                                                }
                                                12 -> {
                                                    addMojiData(liveBean, R.mipmap.lprg_ic_ashmin_home)
                                                }
                                                26 -> {
                                                    addMojiData(liveBean, R.mipmap.lprg_icon_motion,1)
                                                }
                                                14 -> {
                                                    addMojiData(liveBean, R.mipmap.lprg_icon_travel,6)
                                                }
                                                5 -> {
                                                    addMojiData(liveBean, R.mipmap.lprg_icon_traffic,5)
                                                }
                                                21 -> {
                                                    addMojiData(liveBean, R.mipmap.lprg_icon_ultraviolet_rays,3)
                                                }
                                                18 -> {
                                                    // 空气污染扩散
                                                    liveIndexData?.add(
                                                        BKLiveIndexBean(
                                                            "空气污染指数",
                                                            liveBean.status,
                                                            R.mipmap.lprg_icon_air_pollution,
                                                            liveBean.desc,
                                                            7
                                                        )
                                                    )
                                                }
                                            }
                                        }

                                        // The cast holds because the list was just created as an
                                        // ArrayList.
                                        sortLiveIndexData(liveIndexData as ArrayList<BKLiveIndexBean>)

                                        getLiveIndex()
                                    }
                                }
                            }
                            EventBus.getDefault().post(BKNotifyMessageEvent())
                        }
                    }
                } catch (e: Exception) {
                    // Every failure while rendering ends here: the dialog is closed and the error
                    // layout is shown. The image and texts of the error screen are not changed
                    // here, so they keep whatever they last showed.
                    loadingDialog?.dismiss()
                    refreshLayout.visibility = View.GONE
                    ll_net_error.visibility = View.VISIBLE
                    tv_net_error.text = "服务异常，请稍后重试"
                    tv_try_again.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Changes the address bean in place and persists it. With a null bean, nothing is stored.
     */
    private fun updateCityWeather(type: Int, weatherIcon: Int, tem: String) {
        addressManagerBean?.type = type
        addressManagerBean?.iconId = weatherIcon
        addressManagerBean?.weatherRange = tem
        addressManagerBean?.let {
            BKCityUtils.updateCityBean(it, false)
        }
    }

    /**
     * sort defaults to 0, so cards added without a value come before any card with a positive
     * sort.
     */
    private fun addMojiData(liveBean: BKMojiLiveIndexBean, icon: Int, sort: Int? = 0) {
        liveIndexData?.add(
            BKLiveIndexBean(
                liveBean.name,
                liveBean.status,
                icon,
                liveBean.desc,
                sort
            )
        )
    }

    // 按 sort 升序排列
    private fun sortLiveIndexData(data: ArrayList<BKLiveIndexBean>) {
        // Sorts in place by ascending sort; for example, sorts 4, 1, 6, 0 give 0, 1, 4, 6.
        // Collections.sort is stable, so cards with equal sort keep their insertion order. A null
        // sort throws through the !! and is caught by the observer.
        Collections.sort(data) { bean, other ->
            val diff = bean.sort!! - other.sort!!
            if (diff > 0) 1 else if (diff < 0) -1 else 0
        }
    }

    /**
     * Keeps an hf index only when its local date, cut to "yyyy-MM-dd", equals today's date on the
     * device. Entries for other days are skipped without a trace.
     */
    private fun addData(liveBean: BKHFIndicesBean, icon: Int) {
        val date =
            BKDateUtils.dateToStr(
                BKDateUtils.strToDate(
                    liveBean.localDateTime,
                    "yyyy-MM-dd'T'HH:mm:ssXXX"
                ), "yyyy-MM-dd"
            )
        // The card takes the index name as title, its category as status and its text as
        // description. No sort is passed.
        if (BKDateUtils.dateToStr(Date(), "yyyy-MM-dd") == date) {
            liveIndexData?.add(
                BKLiveIndexBean(
                    liveBean.name,
                    liveBean.category,
                    icon,
                    liveBean.text
                )
            )
        }
    }

    /**
     * Creates a new adapter and a four-column grid on every call, so a second reply fully replaces
     * the previous cards.
     */
    private fun getLiveIndex() {
        rcv_live_index.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        val liveIndexAdapter = BKLiveIndexAdapter()
        rcv_live_index.adapter = liveIndexAdapter
        liveIndexAdapter.setNewInstance(liveIndexData)
        // The dialog gets the card at the clicked position, the place name (district, then city,
        // then province) and both providers' daily forecasts, one of which may be null.
        liveIndexAdapter.setOnItemClickListener { adapter, view, position ->
            BKLiveIndexDialog(
                requireActivity(),
                if (!TextUtils.isEmpty(district)) district else if (!TextUtils.isEmpty(city)) city else province,
                liveIndexData?.get(position),
                hfData?.forecastsDaily?.dailyForecasts,
                mojiData?.forecast
            ).show()
        }
    }

    /**
     * The only writer of tv_today_tem, which the voice text and the notification read back.
     */
    private fun getTodayTem(tempDay: String?) {
        tv_today_tem.text = tempDay
    }

    /**
     * Stores the text only. It is spoken by the voice button and never displayed.
     */
    private fun getTodayWeather(cond: String?) {
        conditionDay = cond
    }

    private fun getWeatherText(weatherText: String?, humidity: String?) {
        tv_city_weather_text.text = weatherText
        tv_humidity.text = humidity
    }

    private fun getTem(text: String?) {
        tv_city_weather_tem.text = text
    }

    /**
     * Holds either an alert text or a headline or tip, depending on the branch.
     */
    private fun getTs(text: String?) {
        tv_headline.text = text
    }

    private fun sunSet(text: String) {
        tv_sunset_time.text = text
    }

    private fun sunRise(text: String) {
        tv_sunrise_time.text = text
    }

    /**
     * The hourly list starts at the current hour on each call and runs on into the next day; it
     * is not refreshed as time passes.
     */
    private fun get24HourWeather() {
        val weather24hourAdapter = BKWeather24HourAdapter()
        rv_home_24h.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        rv_home_24h.adapter = weather24hourAdapter
        // For example, at 09:xx the hour is "09". If entries are "07", "08", "09", …, indexOfFirst
        // returns 2, so the first two are dropped. When no entry matches, −1 is raised to 0 and
        // the whole list is shown.
        val hour = BKDateUtil.dateToStr(Date(), "HH")
        weather24hourAdapter.setNewInstance(weather24h?.let { list ->
            list.drop(list.indexOfFirst { it.time == hour }.coerceAtLeast(0))
        }?.toMutableList())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: BKNotifyMessageEvent) {
        // Every registered city fragment receives this event, but only the one created with
        // isInitNotify goes on.
        if (!isInitNotify) {
            return
        }
        Log.e("yk", "init     BKNotifyMessageEvent")
        // Builds the notification from texts already on screen, so it shows whatever the latest
        // rendered reply set.
        todayWeatherIconRes?.let {
            FrontxNotify.showNotification2(
                requireActivity(),
                city,
                tv_city_weather_tem.text.toString(),
                tv_today_tem.text.toString(),
                tv_city_weather_text.text.toString(),
                it
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: BKMessageEvent) {
        // Other actions are ignored.
        when (s.action) {
            "up" -> {
                val homeFragment = parentFragment as BKHomeFragment
                // Only the fragment whose address cityId equals the event code reacts. The address
                // is dereferenced with !!, so a fragment created without an address throws here.
                if (s.code == addressManagerBean!!.cityId) {
                    homeFragment.setTrans()
                    // Posted so the scroll runs after any layout already queued for the scroll
                    // view.
                    nestedScrollView.post { nestedScrollView.smoothScrollTo(0, 0) }
                }
            }
            "top" -> {
                // Runs the same back-to-top steps as the back button, but only while the top bar
                // is visible.
                if (rl_info_top_bar.visibility == View.VISIBLE) {
                    (parentFragment as BKHomeFragment).change(BKScreenUtil.dp2px(170f), 0)
                    nestedScrollView.fullScroll(View.FOCUS_UP)
                    (parentFragment as BKHomeFragment).hidden(false)
                }
            }
            "visibility_gone" -> {
                showOrHide()
            }
            "visibility_visible" -> {
                showOrHide()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        // Stops any speech started by the voice button so it does not continue after the page is
        // gone.
        speechUtils.stopSpeak()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in initView, so a destroyed view no longer receives events
        // on the main thread.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Fills the calendar card for the given date and keeps it in mYear, mMonth and mDay. Month and
     * day go into the date string unpadded, so March 5 is written as year-3-5.
     */
    private fun dealData(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mDay = day
        val lunar = Lunar.fromDate(
            BKDateUtil.strToDate(
                "$mYear-$mMonth-$mDay",
                "yyyy-MM-dd"
            )
        )
        // For example, month 3 and day 5 give "3月5日 星期" followed by the lunar library's Chinese
        // week name.
        tv_solar_calendar.text = month.toString() + "月" + day + "日 " + "星期" + lunar.weekInChinese
        // Only the first two strings of the solarToLunar result are joined for the lunar line.
        val ss = BKLunarUtil.solarToLunar(mYear, mMonth, mDay)
        tv_lunar_calendar.text = ss[0] + ss[1]
        getLunarData(lunar)
    }

    /**
     * Joins the day's do and avoid lists with single spaces and no trailing space; for example, A,
     * B and C give "A B C". An empty list clears the text.
     */
    private fun getLunarData(lunar: Lunar) {
        val builder = java.lang.StringBuilder()
        for ((index, it) in lunar.dayYi.withIndex()) {
            if (index + 1 < lunar.dayYi.size) {
                builder.append(it).append(" ")
            } else {
                builder.append(it)
            }
        }
        tv_should_do.text = builder
        val builder2 = java.lang.StringBuilder()
        for ((index, it) in lunar.dayJi.withIndex()) {
            if (index + 1 < lunar.dayJi.size) {
                builder2.append(it).append(" ")
            } else {
                builder2.append(it)
            }
        }
        tv_avoid_do.text = builder2
    }

    /**
     * The PM2.5 value is shown as it is, and the label is set from the parsed number: 0–50 gives
     * "空气优", 51–100 "空气良", and above 100 "空气污染". For example, "75" gives "空气良". A negative value
     * leaves the label unchanged. A null value changes only tv_pm, to empty.
     */
    private fun getPmText(pmText: String?) {
        tv_pm.text = pmText
        val pm = pmText?.toInt()
        if (pm != null) {
            if ((0..50).contains(pm)) {
                tv_whe_aircon.text = "空气优"
            } else if ((51..100).contains(pm)) {
                tv_whe_aircon.text = "空气良"
            } else if (pm > 100) {
                tv_whe_aircon.text = "空气污染"
            }
        }
    }

    /**
     * Both values are written as they are; the moji branch passes toString results, so a missing
     * value shows as "null".
     */
    private fun getNowWind(wind: String?, windlv: String?) {
        tv_city_weather_wind.text = wind
        tv_city_weather_windlev.text = windlv
    }

    private fun initNews() {
    }

    /**
     * Set by dealWithViewPager from the stored or measured top-bar height in pixels.
     */
    var toolBarPositionY: Int = 0
}
