/*
 * Shows the current city's daily forecast as a short list with an expand row. The data lives in
 * weatherVM: moreWeatherData holds all days and lessWeatherData the first six. load requests
 * through fetchVM only while the full list is empty. fetchVM's observer converts each answer with
 * days, refills both lists and calls show. Tapping the expand row swaps in the full list.
 * BKGuidePageFragment also calls currentCity and fetch from the companion.
 */
package com.velbedor.weather.prophet.ui.air

import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.adapter.BKWeather15DayMultiItemAdapter
import com.velbedor.weather.prophet.bean.BKAdressManagerBean
import com.velbedor.weather.prophet.bean.BKWeather15DayBean
import com.velbedor.weather.prophet.bean.weather.BKWeather
import com.velbedor.weather.prophet.ext.applicationViewModels
import com.velbedor.weather.prophet.ui.base.BaseFragment
import com.velbedor.weather.prophet.util.BKCityUtils
import com.velbedor.weather.prophet.util.BKDateUtils
import com.velbedor.weather.prophet.util.BKWeatherTools
import com.velbedor.weather.prophet.util.getWindLevel
import com.velbedor.weather.prophet.vm.BKWeatherViewModel

/** 15-day weather of the current city, from the app-wide view model's lists. */
class BKPersonalWeatherFragment : BaseFragment() {

    /**
     * Being app-scoped, its lists outlive this fragment and are shared with any screen using the
     * same store; NewInstanceFactory is the fallback when Koin has no definition.
     */
    private val weatherVM: BKWeatherViewModel by applicationViewModels { ViewModelProvider.NewInstanceFactory() }
    /** This screen's own requests, so that no other screen's earlier answer or failure reaches it. */
    private val fetchVM by lazy { ViewModelProvider(this).get(BKWeatherViewModel::class.java) }
    /**
     * Set in initView; show uses it, so show must not run before initView.
     */
    private lateinit var adapter: BKWeather15DayMultiItemAdapter

    override fun setLayoutResId(): Int = R.layout.bk_fragment_personal_weather

    override fun initView() {
        adapter = BKWeather15DayMultiItemAdapter(requireActivity())
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_pw_days)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        // Only the expand row has itemType 1. Tapping it shows every day, and the expand row goes
        // away because moreWeatherData never contains it.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getItem(position).itemType == 1) adapter.setList(ArrayList(weatherVM.moreWeatherData))
        }
    }

    override fun initData() {
        // A BKWeather refills the shared lists, an Exception shows a toast, and any other value is
        // ignored.
        fetchVM.weather.observe(viewLifecycleOwner) {
            if (it is BKWeather) {
                val days = days(it)
                weatherVM.moreWeatherData.clear()
                weatherVM.moreWeatherData.addAll(days)
                weatherVM.lessWeatherData.clear()
                // The short list holds the first six days, so a 15-day answer gets an expand row
                // and six days or fewer get none.
                weatherVM.lessWeatherData.addAll(days.take(6))
                show()
            } else if (it is Exception) {
                Toast.makeText(requireContext(), "服务异常，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
        load()
    }

    /** MainActivity hides and shows the tab; the city and the lists may have changed meanwhile. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) load()
    }

    private fun load() {
        val city = currentCity()
        // Shows the district when it is non-empty, otherwise the city name.
        requireView().findViewById<TextView>(R.id.tv_pw_city).text =
            "${if (!city.district.isNullOrEmpty()) city.district else city.city}  15日天气"
        // A request is made only while moreWeatherData is empty; otherwise the cached lists are
        // shown as they are.
        if (weatherVM.moreWeatherData.isEmpty()) fetch(fetchVM) else show()
    }

    private fun show() {
        // Copies the short list so that adding the expand row never changes lessWeatherData.
        val list = ArrayList(weatherVM.lessWeatherData)
        // For example, 15 days give six rows plus one expand row, and 4 days give four rows with
        // no expand row.
        if (weatherVM.moreWeatherData.size > list.size) list.add(BKWeather15DayBean().apply { itemType = 1 })
        adapter.setList(list)
    }

    companion object {
        /** The home page's first city, which also feeds the view model's lists. */
        fun currentCity(): BKAdressManagerBean =
            BKCityUtils.getSelectCitys().firstOrNull() ?: BKAdressManagerBean("杭州市", "330100")

        /**
         * With no selected city, currentCity returns a bean with only city and code set, so
         * province and area go out as empty strings.
         */
        fun fetch(vm: BKWeatherViewModel) {
            val city = currentCity()
            // The answer reaches only the given view model's observers, which is why each screen
            // passes its own.
            vm.getWeatherInfo(
                mapOf("Content-Type" to "application/x-www-form-urlencoded"),
                mapOf("province" to (city.province ?: ""), "city" to (city.city ?: ""), "area" to (city.district ?: ""))
            )
        }

        fun days(weather: BKWeather): MutableList<BKWeather15DayBean> {
            val list = mutableListOf<BKWeather15DayBean>()
            // Reads only the payload matching weatherProvider: "hf" uses the daily forecasts, and
            // any other value, null included, uses the moji forecast.
            if (weather.weatherProvider == "hf") {
                weather.hfData?.forecastsDaily?.dailyForecasts?.forEach { data ->
                    list.add(BKWeather15DayBean().apply {
                        time = data.date
                        // The hf path needs the date, both temperature values, the day wind speed
                        // and both icons, and reads them with !!.
                        weekDay = BKDateUtils.getWeek(data.date!!)
                        weatherText1 = data.day?.iconPhrase
                        weatherText2 = data.night?.iconPhrase
                        // Converts with (v - 32) / 1.8 and truncates toward zero: 77.0 gives 25,
                        // and 30.0 gives -1.11, which becomes -1.
                        tempDay = ((data.temperature?.maximum?.value!! - 32) / 1.8).toInt()
                        tempNight = ((data.temperature?.minimum?.value!! - 32) / 1.8).toInt()
                        // The speed is cut to Int before getWindLevel, and the level is stored as
                        // text.
                        windLevel = getWindLevel(data.day?.wind?.speed?.value!!.toInt()).toString()
                        windDirection = data.day?.wind?.direction?.localized
                        iconDay = data.day?.icon!!
                        iconNight = data.night?.icon!!
                        // Only the first airAndPollen entry counts; an empty or null list leaves
                        // airLevel null.
                        airLevel = data.airAndPollen?.firstOrNull()?.let { BKWeatherTools.getAirQualityText(it.value) }
                        type = 1
                    })
                }
            } else {
                weather.mojiData?.forecast?.forEach { data ->
                    list.add(BKWeather15DayBean().apply {
                        time = data.predictDate
                        weekDay = BKDateUtils.getWeek(data.predictDate)
                        weatherText1 = data.conditionDay
                        weatherText2 = data.conditionNight
                        // A null or non-integer moji string becomes 0, so "12" gives 12 and "12.5"
                        // gives 0.
                        tempDay = data.tempDay?.toIntOrNull() ?: 0
                        tempNight = data.tempNight?.toIntOrNull() ?: 0
                        windLevel = data.windLevelDay
                        windDirection = data.windDirDay
                        iconDay = data.conditionIdDay?.toIntOrNull() ?: 0
                        iconNight = data.conditionIdNight?.toIntOrNull() ?: 0
                        // Moji rows never set airLevel, so it stays null for them.
                        type = 2
                    })
                }
            }
            return list
        }
    }
}
