/*
 * Shows a detail page for one air-quality reading that arrives in the launching intent.
 * actionStart puts the bean into the intent, and the activity reads it back lazily under the same
 * key. initView waits for the first global layout so the six segment bars have real widths, stores
 * those widths, and only then runs init. init picks a branch by the bean's type string, fills the
 * title, image and text views, and calls airQualityIndex. airQualityIndex labels the six
 * thresholds, sets each bar's max to its interval and slides the value label along the bars to the
 * segment the value falls in.
 */
package com.velbedor.weather.prophet.ui.air

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbedor.weather.prophet.bean.BKQualityParameterBean
import com.velbedor.weather.prophet.ui.base.BaseActivity
import com.velbedor.weather.prophet.util.BKArithUtil
import com.velbedor.weather.prophet.util.BKStatusBarUtil
import com.velbedor.weather.prophet.util.BKWeatherTools
import com.blankj.utilcode.util.LogUtils
import com.mywhether.weather.forecast.R

class BKAirQualityDetailActivity : BaseActivity() {
    /**
     * Pixel widths of the six segment bars, written once in the first global layout pass and read
     * by airQualityIndex; they stay 0 until then, so any offset computed before that pass would
     * leave the label at the start.
     */
    private var width_1: Int = 0
    private var width_2: Int = 0
    private var width_3: Int = 0
    private var width_4: Int = 0
    private var width_5: Int = 0
    private var width_6: Int = 0

    /**
     * The bean comes with the intent, so each page keeps its own and a restored page still has
     * it. When it is null the type check falls through and the defaults from the layout stay.
     */
    private val mQualityParameterBean by lazy { intent.getSerializableExtra("qualityParameterBean") as BKQualityParameterBean? }

    override fun setLayoutId(): Int {
        return com.velbedor.weather.prophet.R.layout.bk_activity_air_quality_detail
    }

    override fun initView(savedInstanceState: Bundle?) {

        BKStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_air_detail_top))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The progress bar widths are only known after layout, so positioning waits for it
        val viewTreeObserver: ViewTreeObserver = findViewById<ProgressBar>(R.id.progressBar_air_detail_1).viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes this body run only once; global layout fires
                // again on later layout passes, and without the removal init would rerun and reset
                // every text, image and offset each time.
                findViewById<ProgressBar>(R.id.progressBar_air_detail_1).viewTreeObserver.removeOnGlobalLayoutListener(this)
                width_1 = findViewById<ProgressBar>(R.id.progressBar_air_detail_1).width
                width_2 = findViewById<ProgressBar>(R.id.progressBar_air_detail_2).width
                width_3 = findViewById<ProgressBar>(R.id.progressBar_air_detail_3).width
                width_4 = findViewById<ProgressBar>(R.id.progressBar_air_detail_4).width
                width_5 = findViewById<ProgressBar>(R.id.progressBar_air_detail_5).width
                width_6 = findViewById<ProgressBar>(R.id.progressBar_air_detail_6).width

                LogUtils.e("air detail 1 ${findViewById<ProgressBar>(R.id.progressBar_air_detail_1).width} ---${findViewById<ProgressBar>(R.id.progressBar_air_detail_2).width}")
                LogUtils.e("air detail 2 ${findViewById<ProgressBar>(R.id.progressBar_air_detail_3).width} ---${findViewById<ProgressBar>(R.id.progressBar_air_detail_4).width}")
                LogUtils.e("air detail 3 ${findViewById<ProgressBar>(R.id.progressBar_air_detail_5).width} ---${findViewById<ProgressBar>(R.id.progressBar_air_detail_6).width}")

                // init() must come after the six widths are stored, because airQualityIndex turns
                // them into the label's translationX.
                init()
            }
        })
    }

    /**
     * Nothing is loaded here; all filling happens in init once the bar widths are known.
     */
    override fun initData() {
    }

    /**
     * Each matched branch sets title, standard image, source and health texts, then calls
     * airQualityIndex with that branch's six ascending thresholds, then writes the value text.
     */
    private fun init() {

        when (mQualityParameterBean?.type) {
            "粗颗粒物" -> {
                // Only this branch and the one that calls getPM2_5Status join type and name for
                // the title; the other four show the type alone.
                findViewById<TextView>(R.id.tv_title).text = "${mQualityParameterBean?.type}${mQualityParameterBean?.name}"
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(com.velbedor.weather.prophet.R.mipmap.lprg_ic_air_cklw)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(com.velbedor.weather.prophet.R.string.air_cklw_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(com.velbedor.weather.prophet.R.string.air_cklw_effect)

                // Six ascending thresholds split the scale into bars covering 0..50, 50..150,
                // 150..250, 250..350, 350..420 and 420..600.
                airQualityIndex(intArrayOf(50, 150, 250, 350, 420, 600))
                // The value text is the raw value followed by whatever getPM10Status returns for
                // it with the argument 1; the bean cannot be null here because its type matched
                // this branch.
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${BKWeatherTools.getPM10Status(mQualityParameterBean?.value!!, 1)}")
            }
            "细颗粒物" -> {
                findViewById<TextView>(R.id.tv_title).text = String.format("${mQualityParameterBean?.type}${mQualityParameterBean?.name}")
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(com.velbedor.weather.prophet.R.mipmap.lprg_ic_air_xklw)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(com.velbedor.weather.prophet.R.string.air_xklw_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(com.velbedor.weather.prophet.R.string.air_xklw_effect)

                airQualityIndex(intArrayOf(35, 75, 115, 150, 250, 500))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${BKWeatherTools.getPM2_5Status(mQualityParameterBean?.value!!, 1)}")
            }
            "二氧化硫" -> {
                findViewById<TextView>(R.id.tv_title).text = mQualityParameterBean?.type
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(com.velbedor.weather.prophet.R.mipmap.lprg_ic_air_eyhl)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(com.velbedor.weather.prophet.R.string.air_so2_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(com.velbedor.weather.prophet.R.string.air_so2_effect)

                airQualityIndex(intArrayOf(50, 150, 475, 800, 1600, 2100))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${BKWeatherTools.getSo2Status(mQualityParameterBean?.value!!, 1)}")
            }
            "二氧化氮" -> {
                findViewById<TextView>(R.id.tv_title).text = mQualityParameterBean?.type
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(com.velbedor.weather.prophet.R.mipmap.lprg_ic_air_eyhd)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(com.velbedor.weather.prophet.R.string.air_no2_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(com.velbedor.weather.prophet.R.string.air_no2_effect)

                airQualityIndex(intArrayOf(100, 200, 700, 1200, 2340, 3840))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${BKWeatherTools.getNo2Status(mQualityParameterBean?.value!!, 1)}")
            }
            "一氧化碳" -> {
                findViewById<TextView>(R.id.tv_title).text = mQualityParameterBean?.type
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(com.velbedor.weather.prophet.R.mipmap.lprg_ic_air_yyht)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(com.velbedor.weather.prophet.R.string.air_co_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(com.velbedor.weather.prophet.R.string.air_co_effect)

                // Small thresholds here: a value of 7 passes the first threshold of 5, lands in
                // the second bar, and is placed by its offset 2 over that bar's max of 5.
                airQualityIndex(intArrayOf(5, 10, 35, 60, 90, 150))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${BKWeatherTools.getCOStatus(mQualityParameterBean?.value!!, 1)}")
            }
            "臭氧" -> {
                findViewById<TextView>(R.id.tv_title).text = mQualityParameterBean?.type
                findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(com.velbedor.weather.prophet.R.mipmap.lprg_ic_air_cy)
                findViewById<TextView>(R.id.tv_source).text = resources.getString(com.velbedor.weather.prophet.R.string.air_o3_source)
                findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(com.velbedor.weather.prophet.R.string.air_o3_effect)

                airQualityIndex(intArrayOf(160, 200, 300, 400, 800, 1200))
                findViewById<TextView>(R.id.tv_air_value).text = String.format("${mQualityParameterBean?.value}${BKWeatherTools.getO3Status(mQualityParameterBean?.value!!, 1)}")
            }

            else -> {
            }
        }
    }

    /**
     * Expects at least six ascending thresholds and must run after the six widths are stored. Bars
     * split the label's travel in proportion to their pixel widths, not to their value ranges, so
     * each bar gets its own scale.
     */
    private fun airQualityIndex(intArray: IntArray) {

        findViewById<TextView>(R.id.tv_air_detail_1).text = intArray[0].toString()
        findViewById<TextView>(R.id.tv_air_detail_2).text = intArray[1].toString()
        findViewById<TextView>(R.id.tv_air_detail_3).text = intArray[2].toString()
        findViewById<TextView>(R.id.tv_air_detail_4).text = intArray[3].toString()
        findViewById<TextView>(R.id.tv_air_detail_5).text = intArray[4].toString()
        findViewById<TextView>(R.id.tv_air_detail_6).text = intArray[5].toString()

        // The first bar starts at 0, so its max is the first threshold itself; each later max is
        // the gap between neighbouring thresholds, e.g. {35, 75, 115, 150, 250, 500} gives 35, 40,
        // 40, 35, 100, 250.
        findViewById<ProgressBar>(R.id.progressBar_air_detail_1).max = intArray[0]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_2).max = intArray[1] - intArray[0]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_3).max = intArray[2] - intArray[1]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_4).max = intArray[3] - intArray[2]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_5).max = intArray[4] - intArray[3]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_6).max = intArray[5] - intArray[4]

        // Move the value label along the bars to the segment the value falls into
        val value = mQualityParameterBean!!.value
        // The checks run in order and the ranges are inclusive, so a value exactly on a threshold
        // goes to the lower bar: 35 with the thresholds above lands in bar 1 at its right end, and
        // 75 in bar 2 at its right end.
        if (value <= intArray[0]) {
            findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(com.velbedor.weather.prophet.R.mipmap.lprg_air_ts_one)
            // Within the first bar the rate comes from the value itself over the first threshold,
            // e.g. value 25 with first threshold 50 gives 25 over 50, and the label moves by
            // width_1 times that rate.
            val rate = BKArithUtil.div(value, findViewById<ProgressBar>(R.id.progressBar_air_detail_1).max)
            LogUtils.e("air detail  rate $rate")

            findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 * rate).toFloat()
        } else if (value in intArray[0]..intArray[1]) {
            findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(com.velbedor.weather.prophet.R.mipmap.lprg_air_ts_two)
            // The offset past the previous threshold is divided by this bar's max, e.g. thresholds
            // {35, 75, ...} and value 60 give offset 25 over max 40, and the label is placed at
            // width_1 plus width_2 times that rate.
            val rate = BKArithUtil.div(value - intArray[0], findViewById<ProgressBar>(R.id.progressBar_air_detail_2).max)
            findViewById<TextView>(R.id.tv_air_value).translationX = width_1.toFloat() + (width_2 * rate).toFloat()
        } else if (value in intArray[1]..intArray[2]) {
            findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(com.velbedor.weather.prophet.R.mipmap.lprg_air_ts_three)
            val rate = BKArithUtil.div(value - intArray[1], findViewById<ProgressBar>(R.id.progressBar_air_detail_3).max)
            // From here on the label starts at the sum of all earlier bar widths and adds this
            // bar's width times the rate, so the segment chosen decides how many widths are
            // summed.
            findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 + width_2).toFloat() + (width_3 * rate).toFloat()
        } else if (value in intArray[2]..intArray[3]) {
            findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(com.velbedor.weather.prophet.R.mipmap.lprg_air_ts_four)
            val rate = BKArithUtil.div(value - intArray[2], findViewById<ProgressBar>(R.id.progressBar_air_detail_4).max)
            findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 + width_2 + width_3).toFloat() + (width_4 * rate).toFloat()
        } else if (value in intArray[3]..intArray[4]) {
            findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(com.velbedor.weather.prophet.R.mipmap.lprg_air_ts_five)
            val rate = BKArithUtil.div(value - intArray[3], findViewById<ProgressBar>(R.id.progressBar_air_detail_5).max)
            findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 + width_2 + width_3 + width_4).toFloat() + (width_5 * rate).toFloat()
        } else {
            // A value past the last threshold sits at the end of the last segment.
            findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(com.velbedor.weather.prophet.R.mipmap.lprg_air_ts_six)
            // minOf caps the offset at the last threshold: with {160, 200, 300, 400, 800, 1200} a
            // value of 1500 is capped to 1200, giving offset 400 over max 400, the full width of
            // the sixth bar.
            val rate = BKArithUtil.div(minOf(value, intArray[5]) - intArray[4], findViewById<ProgressBar>(R.id.progressBar_air_detail_6).max)
            findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 + width_2 + width_3 + width_4 + width_5).toFloat() + (width_6 * rate).toFloat()
        }
    }

    companion object {

        /**
         * Starts the detail page from any context; a null bean is passed through and leaves init
         * with no matching branch.
         */
        fun actionStart(
            context: Context,
            qualityParameterBean: BKQualityParameterBean?
        ) {
            val intent = Intent(context, BKAirQualityDetailActivity::class.java)
            // This key must match the one the lazy read uses, or the page opens with a null bean.
            intent.putExtra("qualityParameterBean", qualityParameterBean)
            context.startActivity(intent)
        }
    }
}
