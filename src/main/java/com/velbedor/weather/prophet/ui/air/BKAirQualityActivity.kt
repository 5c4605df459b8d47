/*
 * Shows an air-quality screen whose data is passed through static companion fields that
 * actionStart fills just before launching the activity. Two readings are supported: one with
 * numeric fields and one whose fields are strings. initData renders whichever is non-null into the
 * header texts, the band images and a pollutant grid, then fills an hourly list, a list of at most
 * five days and a health-advice grid. When both readings are present the second block runs last,
 * so its header values overwrite the first while both append pollutant rows, giving twelve instead
 * of six.
 */
package com.velbedor.weather.prophet.ui.air

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbedor.weather.prophet.R
import com.velbedor.weather.prophet.adapter.BKAqi24HourAdapter
import com.velbedor.weather.prophet.adapter.BKAqi5DayAdapter
import com.velbedor.weather.prophet.adapter.BKHealthParameterAdapter
import com.velbedor.weather.prophet.adapter.BKQualityParameterAdapter
import com.velbedor.weather.prophet.bean.BKHealthBean
import com.velbedor.weather.prophet.bean.BKQualityParameterBean
import com.velbedor.weather.prophet.bean.weather.BKHFAirquality1dayBean
import com.velbedor.weather.prophet.bean.weather.BKHFAirqualityBean
import com.velbedor.weather.prophet.bean.weather.BKHFIndicesBean
import com.velbedor.weather.prophet.bean.weather.BKMojiAqiBean
import com.velbedor.weather.prophet.bean.weather.BKMojiAqiForecastBean
import com.velbedor.weather.prophet.bean.weather.BKMojiLiveIndexBean
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.util.BKDateUtils
import com.velbedor.weather.prophet.util.BKWeatherTools
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.bk_activity_air_quality.*
import java.util.Date

/**
 * 空气质量
 */
class BKAirQualityActivity : BaseActivity() {

    /**
     * Pollutant rows from both readings. The click listener looks rows up here by adapter
     * position, so this list must be the one the pollutant adapter was given.
     */
    private val mData = ArrayList<BKQualityParameterBean>()
    /**
     * Health-advice rows, built up by addData and the second indices loop, then handed to the
     * health adapter as the last step of initData.
     */
    private val mHealthData = ArrayList<BKHealthBean>()

    /**
     * Registers the top bar with ImmersionBar as the title bar, so it is laid out clear of the
     * status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(R.id.rl_air_quality_top)
            .init()
    }

    override fun setLayoutId(): Int {
        return R.layout.bk_activity_air_quality
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Three columns, so the six pollutant rows from one reading fill two grid rows.
        rcv_quality_parameter.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        rcv_hour_quality.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Five columns, matching the cap of five forecast days applied in initData.
        rcv_day_quality.layoutManager = GridLayoutManager(this, 5)
        rcv_health_advice.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        iv_air_circle.setOnClickListener {
            startActivity(Intent(this,BKAQIIndexActivity::class.java))
        }

        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // The `!!` on the index, date and each pollutant field throws if any of them is null, even
        // though the reading itself was checked here.
        if (null != mHfAQI) {
            tv_count.text = "${mHfAQI?.index}"
            tv_count.setTextColor(BKWeatherTools.getAqiIndexColor(mHfAQI?.index!!))
            tv_type.text = BKWeatherTools.getAirQualityText(mHfAQI?.index!!)
            tv_type.setTextColor(BKWeatherTools.getAqiIndexColor(mHfAQI?.index!!))
            tv_ts.text = BKWeatherTools.getAqiTipContent(mHfAQI?.index!!)
            tv_ts.setTextColor(BKWeatherTools.getAqiIndexColor2(mHfAQI?.index!!))

            // The XXX token accepts an offset such as +08:00. Only hour and minute are kept, so a
            // reading stamped T08:30:00+08:00 shows as 08:30 followed by 发布, subject to how
            // dateToStr formats the time.
            var date = BKDateUtils.strToDate(mHfAQI?.date!!, "yyyy-MM-dd'T'HH:mm:ssXXX")
            val time = BKDateUtils.dateToStr(date ,"HH:mm")
            tv_time.text = "${time}发布"

            getIndexBg(mHfAQI?.index!!)

            mData.add(BKQualityParameterBean("PM2.5","细颗粒物",mHfAQI?.particulateMatter2_5!!,BKWeatherTools.getPM2_5Status(mHfAQI?.particulateMatter2_5!!)))
            mData.add(BKQualityParameterBean("PM10","粗颗粒物",mHfAQI?.particulateMatter10!!,BKWeatherTools.getPM10Status(mHfAQI?.particulateMatter10!!)))
            mData.add(BKQualityParameterBean("SO2","二氧化硫",mHfAQI?.sulfurDioxide!!,BKWeatherTools.getSo2Status(mHfAQI?.sulfurDioxide!!)))
            mData.add(BKQualityParameterBean("NO2","二氧化氮",mHfAQI?.nitrogenDioxide!!,BKWeatherTools.getNo2Status(mHfAQI?.nitrogenDioxide!!)))
            mData.add(BKQualityParameterBean("O3","臭氧",mHfAQI?.ozone!!,BKWeatherTools.getO3Status(mHfAQI?.ozone!!)))
            mData.add(BKQualityParameterBean("CO","一氧化碳",mHfAQI?.carbonMonoxide!!,BKWeatherTools.getCOStatus(mHfAQI?.carbonMonoxide!!)))
        }

        // This reading holds strings. Each empty or null value falls back to 0, which puts the
        // header in the lowest band. toInt throws on text that is not a whole number, such as
        // "42.5".
        if (null != mMojiAQI) {
            tv_count.text = mMojiAQI?.value
            tv_count.setTextColor(BKWeatherTools.getAqiIndexColor(if (TextUtils.isEmpty(mMojiAQI?.value))0 else mMojiAQI?.value!!.toInt()))
            tv_type.text = BKWeatherTools.getAirQualityText(if (TextUtils.isEmpty(mMojiAQI?.value))0 else mMojiAQI?.value!!.toInt())
            tv_type.setTextColor(BKWeatherTools.getAqiIndexColor(if (TextUtils.isEmpty(mMojiAQI?.value))0 else mMojiAQI?.value!!.toInt()))
            tv_ts.text =  BKWeatherTools.getAqiTipContent(if (TextUtils.isEmpty(mMojiAQI?.value))0 else mMojiAQI?.value!!.toInt())
            tv_ts.setTextColor(BKWeatherTools.getAqiIndexColor2(if (TextUtils.isEmpty(mMojiAQI?.value))0 else mMojiAQI?.value!!.toInt()))
            // pubtime is read as epoch milliseconds. When it is empty, tv_time keeps whatever text
            // it already had, either from the block above or from the layout.
            if (!TextUtils.isEmpty(mMojiAQI?.pubtime)) {
                var date = Date()
                date.time = mMojiAQI?.pubtime!!.toLong()
                val time = BKDateUtils.dateToStr(date ,"HH:mm")
                tv_time.text = "${time}发布"
            }

            getIndexBg(if (TextUtils.isEmpty(mMojiAQI?.value))0 else mMojiAQI?.value!!.toInt())

            // Concentrations are parsed as Double and then truncated toward zero, so "35.8" gives
            // 35. Unlike the AQI value, fractional text is accepted here.
            mData.add(BKQualityParameterBean("PM2.5","细颗粒物",if (TextUtils.isEmpty(mMojiAQI?.pm25C))0 else mMojiAQI?.pm25C?.toDouble()!!.toInt(),
                BKWeatherTools.getPM2_5Status(if (TextUtils.isEmpty(mMojiAQI?.pm25C))0 else mMojiAQI?.pm25C?.toDouble()!!.toInt())))
            mData.add(BKQualityParameterBean("PM10","粗颗粒物",if (TextUtils.isEmpty(mMojiAQI?.pm10C))0 else mMojiAQI?.pm10C?.toDouble()!!.toInt(),
                BKWeatherTools.getPM10Status(if (TextUtils.isEmpty(mMojiAQI?.pm10C))0 else mMojiAQI?.pm10C?.toDouble()!!.toInt())))
            mData.add(BKQualityParameterBean("SO2","二氧化硫",if (TextUtils.isEmpty(mMojiAQI?.so2C))0 else mMojiAQI?.so2C?.toDouble()!!.toInt(),
                BKWeatherTools.getSo2Status(if (TextUtils.isEmpty(mMojiAQI?.so2C))0 else mMojiAQI?.so2C?.toDouble()!!.toInt())))
            mData.add(BKQualityParameterBean("NO2","二氧化氮",if (TextUtils.isEmpty(mMojiAQI?.no2C))0 else mMojiAQI?.no2C?.toDouble()!!.toInt(),
                BKWeatherTools.getNo2Status(if (TextUtils.isEmpty(mMojiAQI?.no2C))0 else mMojiAQI?.no2C?.toDouble()!!.toInt())))
            mData.add(BKQualityParameterBean("O3","臭氧",if (TextUtils.isEmpty(mMojiAQI?.o3C))0 else mMojiAQI?.o3C?.toDouble()!!.toInt(),
                BKWeatherTools.getO3Status(if (TextUtils.isEmpty(mMojiAQI?.o3C))0 else mMojiAQI?.o3C?.toDouble()!!.toInt())))
            mData.add(BKQualityParameterBean("CO","一氧化碳",if (TextUtils.isEmpty(mMojiAQI?.coC))0 else mMojiAQI?.coC?.toDouble()!!.toInt(),
                BKWeatherTools.getCOStatus(if (TextUtils.isEmpty(mMojiAQI?.coC))0 else mMojiAQI?.coC?.toDouble()!!.toInt())))
        }

        // The hourly section is made visible only for a non-empty list. Otherwise ll_hour_quality
        // keeps the visibility set in the layout.
        if(null != mAirquality1day) {
            if (!mAirquality1day!!.isEmpty()) {
                ll_hour_quality.visibility = View.VISIBLE
                val time_adapter = BKAqi24HourAdapter()
                rcv_hour_quality.adapter = time_adapter
                time_adapter.setNewInstance(mAirquality1day as MutableList<BKHFAirquality1dayBean>?)
                // Brings the final entry into view. For example, with 24 entries it scrolls to
                // position 23.
                rcv_hour_quality.scrollToPosition(mAirquality1day!!.size - 1)
            }
        }

        if(null != mAqiForecast) {
            if (!mAqiForecast!!.isEmpty()) {
                ll_day_quality.visibility = View.VISIBLE
                val day_adapter = BKAqi5DayAdapter()
                rcv_day_quality.adapter = day_adapter
                // A list of seven entries shows only its first five, through subList(0, 5), which
                // is a view over the stored list.
                if (mAqiForecast!!.size > 5) {
                    day_adapter.setNewInstance(mAqiForecast?.subList(0, 5) as MutableList<BKMojiAqiForecastBean>?)
                } else {
                    day_adapter.setNewInstance(mAqiForecast as MutableList<BKMojiAqiForecastBean>?)
                }
            }
        }

        // The adapter is created after both reading blocks, so it receives every pollutant row
        // they added.
        val mAdapter = BKQualityParameterAdapter()
        rcv_quality_parameter.adapter = mAdapter
        mAdapter.setNewInstance(mData)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            BKAirQualityDetailActivity.actionStart(this,mData[position])
        }

        // Only index ids 13, 25 and 29 are kept, each with its own icon. addData also drops any
        // entry not dated today.
        if (null != mHFIndices) {
            if (!mHFIndices!!.isEmpty()) {
                for (i in mHFIndices!!) {
                    when(i.id) {
                        13 -> {
                            addData(i,R.mipmap.lprg_air_fishing)
                        }

                        25 -> {
                            addData(i,R.mipmap.lprg_air_cold)
                        }

                        29 -> {
                            addData(i,R.mipmap.lprg_air_sports)
                        }
                    }
                }

                // The AQI summary is added after the loop, so it is always the last item this
                // source contributes to the health grid. Without an AQI reading it counts as 0,
                // as an empty value from the other source does.
                mHealthData.add(BKHealthBean("空气质量指数",BKWeatherTools.getAirQualityText(mHfAQI?.index ?: 0),R.mipmap.lprg_air_quality))
            }
        }

        // This source's codes 12, 28 and 26 are added without any date check. Its AQI summary
        // reads the second reading, and TextUtils.isEmpty also treats a null reading as empty, so
        // the summary falls back to 0.
        if (null != mMojiLiveIndices) {
            if (!mMojiLiveIndices!!.isEmpty()) {
                for (bean in mMojiLiveIndices!!) {
                    when(bean.code) {
                        12 -> {
                            mHealthData.add(BKHealthBean(bean.name,bean.status,R.mipmap.lprg_air_cold))
                        }

                        28 -> {
                            mHealthData.add(BKHealthBean(bean.name,bean.status,R.mipmap.lprg_air_fishing))
                        }

                        26 -> {
                            mHealthData.add(BKHealthBean(bean.name,bean.status,R.mipmap.lprg_air_sports))
                        }
                    }
                }
                mHealthData.add(BKHealthBean("空气质量指数",BKWeatherTools.getAirQualityText(if (TextUtils.isEmpty(mMojiAQI?.value)) 0 else mMojiAQI?.value!!.toInt()),R.mipmap.lprg_air_quality))
            }
        }

        // Set up last, after both indices blocks have finished adding to mHealthData.
        val mHealthAdapter = BKHealthParameterAdapter()
        rcv_health_advice.adapter = mHealthAdapter
        mHealthAdapter.setNewInstance(mHealthData)
    }

    /**
     * Keeps an index only if its calendar day, formatted as yyyy-MM-dd, equals today's. For
     * example, an index stamped 23:00 on the previous day is skipped.
     */
    private fun addData(liveBean: BKHFIndicesBean, icon: Int) {
        val date = BKDateUtils.strToDate(liveBean.localDateTime,"yyyy-MM-dd'T'HH:mm:ssXXX")
        val time = BKDateUtils.dateToStr(date,"yyyy-MM-dd")
        val nowTime = BKDateUtils.dateToStr(Date(),"yyyy-MM-dd")
        if (nowTime == time) {
            mHealthData.add(BKHealthBean(liveBean.name,liveBean.category,icon))
        }
    }

    /**
     * Picks one of six image sets from the index. The bands are contiguous for integers, and
     * anything at or below 50, including 0 and negative values, takes the first set. For example,
     * 120 falls in 101..150 and takes set 3.
     */
    private fun getIndexBg(num:Int) {
        when {
            num <= 50 -> {
                iv_bg_air_top.setImageResource(R.mipmap.lprg_iv_air_bg1)
                iv_air_circle.setImageResource(R.mipmap.lprg_iv_air_circle1)
                iv_air_rank.setImageResource(R.mipmap.lprg_icon_air1)
            }
            num in 51..100 -> {
                iv_bg_air_top.setImageResource(R.mipmap.lprg_iv_air_bg2)
                iv_air_circle.setImageResource(R.mipmap.lprg_iv_air_circle2)
                iv_air_rank.setImageResource(R.mipmap.lprg_icon_air2)
            }
            num in 101..150 -> {
                iv_bg_air_top.setImageResource(R.mipmap.lprg_iv_air_bg3)
                iv_air_circle.setImageResource(R.mipmap.lprg_iv_air_circle3)
                iv_air_rank.setImageResource(R.mipmap.lprg_icon_air3)
            }
            num in 151..200 -> {
                iv_bg_air_top.setImageResource(R.mipmap.lprg_iv_air_bg4)
                iv_air_circle.setImageResource(R.mipmap.lprg_iv_air_circle4)
                iv_air_rank.setImageResource(R.mipmap.lprg_icon_air4)
            }
            num in 201..300 -> {
                iv_bg_air_top.setImageResource(R.mipmap.lprg_iv_air_bg5)
                iv_air_circle.setImageResource(R.mipmap.lprg_iv_air_circle5)
                iv_air_rank.setImageResource(R.mipmap.lprg_icon_air5)
            }
            num > 300 -> {
                iv_bg_air_top.setImageResource(R.mipmap.lprg_iv_air_bg6)
                iv_air_circle.setImageResource(R.mipmap.lprg_iv_air_circle6)
                iv_air_rank.setImageResource(R.mipmap.lprg_icon_air6)
            }
        }
    }

    // 实时AQI数据
    companion object {
        /**
         * Process-wide state that carries data from actionStart to initData. Each call overwrites
         * every field, and the references are held until the next call.
         */
        private var mHfAQI : BKHFAirqualityBean? = null
        private var mMojiAQI : BKMojiAqiBean? = null
        private var mAirquality1day: List<BKHFAirquality1dayBean>? = null
        private var mAqiForecast: List<BKMojiAqiForecastBean>? = null
        private var mHFIndices: List<BKHFIndicesBean>? = null
        private var mMojiLiveIndices: List<BKMojiLiveIndexBean>? = null

        fun actionStart(context: Context,hfAQI: BKHFAirqualityBean?,
                        mojiAQI: BKMojiAqiBean?,
                        airquality1day: List<BKHFAirquality1dayBean>?,
                        aqiForecast: List<BKMojiAqiForecastBean>?,
                        indices: List<BKHFIndicesBean>?,
                        liveIndex: Map<String, List<BKMojiLiveIndexBean>>?
        ) {
            // The intent carries no extras. All data travels through the static fields, which is
            // why they are assigned before startActivity is called.
            val intent = Intent(context, BKAirQualityActivity::class.java)
            mHfAQI = hfAQI
            mMojiAQI = mojiAQI
            mAirquality1day = airquality1day
            mAqiForecast = aqiForecast
            mHFIndices = indices
            // When the map has several entries, the loop ends holding the value of the last entry
            // in the map's iteration order. An empty or null map leaves none.
            mMojiLiveIndices = null
            if (null != liveIndex && !liveIndex.isEmpty()) {
                for (entry in liveIndex) {
                    mMojiLiveIndices = entry.value
                }
            }

            context.startActivity(intent)
        }
    }
}
